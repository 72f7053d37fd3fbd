/*
 * Empty marker interface placing Notification types under the Rpc marker.
 */
package pragma.rpc

interface Notification : Rpc
