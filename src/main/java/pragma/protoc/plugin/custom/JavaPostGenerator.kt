package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos
import com.google.protobuf.compiler.PluginProtos
import kotlin.reflect.KClass
import pragma.rpc.Data
import pragma.rpc.Notification
import pragma.rpc.Request
import pragma.rpc.Response
import pragma.rpc.Rpc

/**
 * Adds Rpc marker interfaces to protoc's Java output; empty ignorePackage excludes no package.
 */
class JavaPostGenerator(val ignorePackage: String = "") : ProtocPlugin() {

    override fun generate(
        target: String,
        request: PluginProtos.CodeGeneratorRequest
    ): Iterable<PluginProtos.CodeGeneratorResponse.File> {
        val response = mutableListOf<PluginProtos.CodeGeneratorResponse.File>()

        // Only files requested for generation are patched, not their imports.
        request.protoFileList.filter {
            request.fileToGenerateList.contains(it.name)
        }.forEach {
            if (shouldIncludeFile(it)) {
                val fileNameParts = it.name.split("/")
                // Example: package "a.b" and file "x/game_rpc.proto" give "a/b/GameRpc.java".
                val fileTypeName = fileNameParts.last().removeSuffix(".proto")
                // Outer Java class as protoc names it: java_outer_classname, else the file name in camel case,
                // with "OuterClass" added when a type in the file already has that name
                val outerClassName = if (it.options.hasJavaOuterClassname()) it.options.javaOuterClassname else
                    fileTypeName.replace(Regex("(?:^|[^A-Za-z0-9]+|(?<=[0-9]))([a-z]?)")) { m -> m.groupValues[1].uppercase() }
                        .let { name -> if (hasTypeNamed(it, name)) "${name}OuterClass" else name }
                // Path of the generated outer Java class: java_package (else package) dirs plus the class name
                val javaPackage = if (it.options.hasJavaPackage()) it.options.javaPackage else it.`package`
                val actualFileName = "${javaPackage.replace(".", "/")}/$outerClassName.java".removePrefix("/")

                it.messageTypeList.forEach { messageType ->
                    val qualifiedMessageName = "${it.`package`}.${messageType.name}".removePrefix(".")
                    listOf(Request::class, Response::class, Notification::class, Data::class).forEach { rpcClassType ->
                        if (matchesType(messageType, rpcClassType)) {
                            // Add the rpc interface to both the message's OrBuilder interface and the message class
                            response.add(
                                PluginProtos.CodeGeneratorResponse.File.newBuilder()
                                    .setName(actualFileName)
                                    .setInsertionPoint("interface_extends:$qualifiedMessageName")
                                    .setContent("${rpcClassType.qualifiedName},")
                                    .build()
                            )
                            response.add(
                                PluginProtos.CodeGeneratorResponse.File.newBuilder()
                                    .setName(actualFileName)
                                    .setInsertionPoint("message_implements:$qualifiedMessageName")
                                    .setContent("${rpcClassType.qualifiedName},")
                                    .build()
                            )
                        }
                    }
                }
            }
        }

        // Empty when no file or message matches.
        return response
    }

    // Matches versioned message names such as "...V1Request"
    private fun rpcRegex(rpcClassType: KClass<out Rpc>): Regex {
        // "GetUserV2Request" matches Request; "GetUserRequest" lacks the version and does not.
        return Regex(".*V\\d+${rpcClassType.simpleName}$")
    }

    private fun matchesType(messageType: DescriptorProtos.DescriptorProto, rpcClassType: KClass<out Rpc>): Boolean {
        return rpcRegex(rpcClassType).matches(messageType.name)
    }

    // Whether a message (nested ones too), enum or service of the file is named name
    private fun hasTypeNamed(file: DescriptorProtos.FileDescriptorProto, name: String): Boolean {
        fun DescriptorProtos.DescriptorProto.holds(): Boolean =
            this.name == name || enumTypeList.any { e -> e.name == name } || nestedTypeList.any { n -> n.holds() }
        return file.enumTypeList.any { e -> e.name == name } || file.serviceList.any { s -> s.name == name } ||
            file.messageTypeList.any { m -> m.holds() }
    }

    private fun shouldIncludeFile(file: DescriptorProtos.FileDescriptorProto): Boolean {
        if (ignorePackage != "") {
            // Prefix test, so subpackages are skipped as well.
            if (file.`package`.startsWith(ignorePackage)) {
                return false
            }
        }
        // Insertion points target the single outer class file, which multiple-files output does
        // not produce.
        return !file.options.javaMultipleFiles
    }
}
