/*
 * Empty root marker interface extended by Data, Notification, Request and Response.
 */
package pragma.rpc

interface Rpc
