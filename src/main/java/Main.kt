/*
 * Reads a protoc CodeGeneratorRequest from standard input, runs each given plugin on it, and
 * writes one combined CodeGeneratorResponse to standard output. The option extensions are
 * registered before parsing, so the custom options on descriptors are read as typed extensions.
 */
import com.google.protobuf.ExtensionRegistry
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import pragma.PragmaOptions
import pragma.protoc.plugin.custom.ProtocPlugin

fun runPlugins(plugins: Map<String, ProtocPlugin>) {
    val (request, response) = setupRequestAndResponse()
    try {
        for ((target, plugin) in plugins) {
            // Each map key is passed to its plugin as the target, and every plugin's files go into
            // the same response.
            response.addAllFile(plugin.generate(target, request))
        }

        response.build().writeTo(System.out)
    } catch (ex: Exception) {
        response.error = ex.stackTraceToString()

        response.build().writeTo(System.out)
        // The error response is written first, so protoc receives the stack trace before this
        // throws and the process fails.
        error("Failed to run custom plugin: ${response.error}")
    }
}

private fun setupRequestAndResponse(): Pair<CodeGeneratorRequest, CodeGeneratorResponse.Builder> {
    val extensionRegistry = ExtensionRegistry.newInstance().apply {
        add(PragmaOptions.pragmaMessageType)
        add(PragmaOptions.pragmaSessionType)
        add(PragmaOptions.unrealTypeName)
        add(PragmaOptions.unrealEnumName)
        add(PragmaOptions.unrealNamespace)
        add(PragmaOptions.backendType)
    }

    val request = CodeGeneratorRequest.parseFrom(System.`in`, extensionRegistry)
    val response = CodeGeneratorResponse.newBuilder()
    return Pair(request, response)
}
