/*
 * Empty marker interface placing Request types under the Rpc marker.
 */
package pragma.rpc

interface Request : Rpc
