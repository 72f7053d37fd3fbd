/*
 * Tests DirectedUniqueGraph: a repeated edge is refused, a vertex added with no edges still
 * counts, and a topological sort puts each edge's source before its target. On a cycle, the sort
 * sets isCyclical and returns the walk that ran into the loop instead of an order.
 */
package pragma.protoc.plugin.custom

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class DirectedUniqueGraphTest {
    @Test
    fun `each vertex comes after the ones with edges into it`() {
        val graph = DirectedUniqueGraph<String>()
        graph.addEdge("c", "d")
        graph.addEdge("a", "b")
        graph.addEdge("b", "c")
        graph.addEdge("a", "c")
        graph.addVertex("e")
        // a→b already exists, so addEdge returns false and size stays at five: a to d from edges,
        // plus e on its own.
        assertFalse(graph.addEdge("a", "b"))
        assertEquals(5, graph.size)

        val result = graph.topologicalSort()
        assertFalse(result.isCyclical)
        val order = result.values
        assertEquals(setOf("a", "b", "c", "d", "e"), order.toSet())
        // Only the edge pairs are checked, because more than one order is valid; e, for instance,
        // may sit anywhere.
        for ((from, to) in listOf("a" to "b", "b" to "c", "a" to "c", "c" to "d")) {
            assertTrue(order.indexOf(from) < order.indexOf(to), "$from before $to in $order")
        }
    }

    @Test
    fun `a cycle gives the path that leads into it`() {
        val graph = DirectedUniqueGraph<String>()
        graph.addEdge("a", "b")
        graph.addEdge("b", "c")
        graph.addEdge("c", "b")

        val result = graph.topologicalSort()
        assertTrue(result.isCyclical)
        // The walk goes a, b, c, and ends with b repeated where the loop closes.
        assertEquals(listOf("a", "b", "c", "b"), result.values)
    }
}
