/*
 * Subclasses such as JavaPostGenerator turn a target string and a protoc CodeGeneratorRequest into
 * response files.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.compiler.PluginProtos

abstract class ProtocPlugin {
    abstract fun generate(
        target: String,
        request: PluginProtos.CodeGeneratorRequest
    ): Iterable<PluginProtos.CodeGeneratorResponse.File>
}
