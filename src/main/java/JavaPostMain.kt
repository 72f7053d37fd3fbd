/*
 * Entry point that runs one protoc plugin through the shared runner under the "java-post" target.
 */
import pragma.protoc.plugin.custom.JavaPostGenerator
import pragma.protoc.plugin.custom.ProtocPlugin

class JavaPostMain {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val plugins = mapOf<String, ProtocPlugin>(
                    "java-post" to JavaPostGenerator(args.getOrElse(0) { "" })
            )
            runPlugins(plugins)
        }
    }
}
