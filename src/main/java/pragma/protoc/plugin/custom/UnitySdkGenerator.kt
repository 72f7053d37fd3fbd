/*
 * Writes one C# file, GeneratedTypes.generated.cs, that pairs each SDK API message's backend name
 * with its C# type name, sorted by backend name, from a mustache template; when no file qualifies,
 * nothing is written.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse.File

class UnitySdkGenerator : SdkGenerator() {
    override fun generate(target: String, request: CodeGeneratorRequest): Iterable<File> {
        val generatorFiles = filterSdkApiFiles(request)
        if (generatorFiles.isEmpty()) {
            return emptyList()
        }

        // generate backend types
        val backendTypes = (generatorFiles.flatMap { file ->
            file.messageTypeList.filter { it.isSdkApiType() }.map {
                // The C# name joins the file's csharp_namespace option and the message name, e.g.
                // Game.Dto plus JoinRequest gives Game.Dto.JoinRequest.
                BackendTypeTemplateContext(file.backendTypeName(it.name), "${file.options.csharpNamespace}.${it.name}")
            }
        }).sortedBy { it.backendName }

        val context = mapOf("backendTypes" to backendTypes)
        return listOf(
            File.newBuilder()
                .setName("$target/GeneratedTypes.generated.cs")
                .setContent(compileTemplate("unity/GeneratedTypes.mustache", context)).build()
        )
    }
}
