/*
 * Empty marker interface placing Response types under the Rpc marker.
 */
package pragma.rpc

interface Response : Rpc
