/*
 * Empty marker interface placing Data types under the Rpc marker.
 */
package pragma.rpc

interface Data : Rpc
