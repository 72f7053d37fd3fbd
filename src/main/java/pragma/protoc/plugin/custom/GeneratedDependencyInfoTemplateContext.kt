/*
 * Immutable data class that carries one filename string, with value equality and copy.
 */
package pragma.protoc.plugin.custom

data class GeneratedDependencyInfoTemplateContext(
    val filename: String
)
