/*
 * Renders two C++ files under the target directory from Mustache templates that share one context.
 * Each SDK API message in the filtered files becomes a pair of its backend name and a native name
 * derived from its package. Each filtered file adds its name, without ".proto", as a dependency.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos.FileDescriptorProto
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse.File

/**
 * Used to pre-generate the C++ type specialization and RPC type trait files for core.
 */
class CoreSdkGenerator : SdkGenerator() {
    override fun generate(target: String, request: CodeGeneratorRequest): Iterable<File> {
        val filesWithApiTypes = filterSdkApiFiles(request)

        // With no matching files, no output files are produced, not even empty ones.
        if (filesWithApiTypes.isEmpty()) {
            return emptyList()
        }

        val backendTypes = filesWithApiTypes
                .flatMap { file ->
                    file.messageTypeList
                            .filter { it.isSdkApiType() }
                            .map {
                                BackendTypeTemplateContext(
                                        backendName = file.backendTypeName(it.name),
                                        nativeType = file.nativeTypeName(it.name)
                                )
                            }
                }
                .sortedBy { it.backendName }

        // For example, "foo/bar.proto" becomes "foo/bar"; replace removes every occurrence, not
        // only a suffix.
        val dependencies = filesWithApiTypes.map { it.name.replace(".proto", "") }

        val templateContext = mapOf(
                "backendTypes" to backendTypes,
                "dependencies" to dependencies
        )

        return listOf(
                File.newBuilder()
                        .setName("$target/generated_type_specializations.tpp")
                        .setContent(compileTemplate("cpp/generated_type_specializations.tpp.mustache", templateContext))
                        .build(),
                File.newBuilder()
                        .setName("$target/rpc_type_traits.cpp")
                        .setContent(compileTemplate("cpp/rpc_type_traits.cpp.mustache", templateContext))
                        .build()
        )
    }

    /**
     * Given a file, generates the name that a type should have in the native runtime based on the file's package.
     */
    private fun FileDescriptorProto.nativeTypeName(name: String): String {
        // For example, package "a.b" and name "C" give "a::b::C"; an empty package gives "::C".
        val nameSpace = `package`.replace(".", "::")
        return "$nameSpace::$name"
    }
}
