package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos.FileDescriptorProto
import com.google.protobuf.ExtensionRegistry
import com.google.protobuf.TextFormat
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import pragma.PragmaOptions

private val registry = ExtensionRegistry.newInstance().also { PragmaOptions.registerAllExtensions(it) }

/** A request generating every file given, each a text-format FileDescriptorProto. */
fun request(vararg files: String): CodeGeneratorRequest {
    val protos = files.map { text -> FileDescriptorProto.newBuilder().also { TextFormat.merge(text, registry, it) }.build() }
    return CodeGeneratorRequest.newBuilder().addAllProtoFile(protos).addAllFileToGenerate(protos.map { it.name }).build()
}

fun Iterable<CodeGeneratorResponse.File>.byName() = associate { it.name to it.content }
