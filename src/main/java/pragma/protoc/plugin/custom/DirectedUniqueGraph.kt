package pragma.protoc.plugin.custom

import java.util.Stack

/**
 * A directed graph which allows only one vertex for each unique value of type [T].
 */
class DirectedUniqueGraph<T> {
    private val vertices = mutableMapOf<T, Vertex<T>>()

    private class Vertex<T>(val value: T) {
        private val edges: MutableSet<Vertex<T>> = mutableSetOf()

        fun edges(): Set<Vertex<T>> = edges

        fun addNext(vertex: Vertex<T>) = edges.add(vertex)

        // Vertices compare by value alone, so a new Vertex(to) can be used to look up an existing
        // edge.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Vertex<*>) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value?.hashCode() ?: 0
        }
    }

    val size get() = vertices.size

    fun addVertex(value: T) {
        getOrAddVertex(value)
    }

    /**
     * This returns false if the edge already exists, and adds any missing endpoint first.
     */
    fun addEdge(from: T, to: T) : Boolean {
        return getOrAddVertex(from).addNext(getOrAddVertex(to))
    }

    fun containsVertex(value: T) : Boolean {
        return vertices.containsKey(value)
    }

    fun containsEdge(from: T, to: T) : Boolean {
        // An unknown from vertex gives false.
        return vertices[from]?.edges()?.contains(Vertex(to)) ?: false
    }

    /**
     * The results from a topological sort are either: the sorted graph or the sorted items leading up to a cycle
     */
    data class TopologicalSortResult<T> (val values: List<T>, val isCyclical: Boolean)

    /**
     * Depth-first topological sort of the whole graph; on a cycle, returns the path leading into it.
     */
    fun topologicalSort() : TopologicalSortResult<T> {
        // Previously visited vertices
        val visited = mutableSetOf<Vertex<T>>()

        // Finished vertices, pushed in post-order
        val outStack = Stack<T>()

        /**
         * Each root gets a fresh path stack, while visited is shared so each vertex is finished
         * only once.
         */
        for (vertex in vertices.values) {
            val recurseStack = Stack<Vertex<T>>()

            // On a cycle, the path runs from this root and ends with the repeated vertex, as in
            // [a, b, c, b].
            if (visited.add(vertex) && !topologicalSortRecurse(vertex, visited, recurseStack, outStack)) {
                val cycleList = recurseStack.map { it.value }
                return TopologicalSortResult(values = cycleList, isCyclical = true)
            }
        }

        // Popping the out stack yields the vertices in reverse post-order
        val topSortList = mutableListOf<T>()
        /**
         * For an edge a->b, a comes before b in the result.
         */
        while (outStack.isNotEmpty()) {
            topSortList.add(outStack.pop())
        }
        return TopologicalSortResult(topSortList, isCyclical = false)
    }

    private fun topologicalSortRecurse(vertex: Vertex<T>, visited: MutableSet<Vertex<T>>, recurseStack: Stack<Vertex<T>>, outStack: Stack<T>): Boolean {
        recurseStack.push(vertex)

        for (adjacentVertex in vertex.edges()) {
            // Only a vertex on the current path means a cycle, because visited vertices off the
            // path are already finished.
            if (recurseStack.contains(adjacentVertex)) {
                // Cycle detected
                recurseStack.push(adjacentVertex)
                return false
            }

            // Visit children
            // Note: The return is used here so we can fail out the entire depth first search
            if (visited.add(adjacentVertex) && !topologicalSortRecurse(adjacentVertex, visited, recurseStack, outStack)) {
                return false
            }
        }

        // Push after all descendants so it precedes them once popped
        recurseStack.pop()
        outStack.push(vertex.value)

        return true
    }

    private fun getOrAddVertex(value: T) : Vertex<T> {
        // The existing vertex is stored back unchanged, so each value keeps one vertex.
        val vertex = vertices[value] ?: Vertex(value)
        vertices[value] = vertex
        return vertex
    }
}
