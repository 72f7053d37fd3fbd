package pragma.protoc.plugin.custom

import com.github.mustachejava.DefaultMustacheFactory
import com.google.protobuf.DescriptorProtos.DescriptorProto
import com.google.protobuf.DescriptorProtos.FileDescriptorProto
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import pragma.PragmaOptions
import pragma.PragmaOptions.PragmaMessageType
import java.io.StringWriter

/**
 * Defines shared functions to generate a requested SDK.
 *
 * Each SDK generator should subclass this and use the given types to wrap the code generation request
 */
abstract class SdkGenerator : ProtocPlugin() {

  protected data class BackendTypeTemplateContext(val backendName: String, val nativeType: String)

  data class MessageFieldTemplateContext(
      val nativeType: String,
      val fieldName: String,
      val defaultValue: String,
      // If present, string to insert for kotlin API.
      val metadata: String,
      val isMapType: Boolean
  )

  open class MessageTemplateContext(
      val nativeType: String,
      val fields: List<MessageFieldTemplateContext>,
      val oneOfTypes: List<String>
  )

  data class OneOfFieldTemplateContext(
      val fieldType: String,
      val fieldName: String,
      val fieldNameLower: String,
      val fieldJsonType: String,
      val isStructOrEnum: Boolean,
      val isPrimitive: Boolean,
  )

  open class OneOfTemplateContext(
      val oneOfType: String,
      val oneOfEnum: String,
      val fields: List<OneOfFieldTemplateContext>,
      val oneOfParentType: String,
      val oneOfParentFieldName: String
  )

  data class EnumValueTemplateContext(val name: String, val value: Int)

  open class EnumTemplateContext(
      val nativeType: String,
      val enumValues: List<EnumValueTemplateContext>
  )

  protected enum class ProtobufType {
    Enum,
    Message
  }

  fun compileTemplate(templateFilepath: String, context: Any): String {
    // Each call builds a fresh factory, so compiled templates are not reused between calls.
    val mustache = DefaultMustacheFactory().compile(templateFilepath)
    val writer = StringWriter()
    mustache.execute(writer, context)
    return writer.toString()
  }

  /** Return true if the result should generate nativeType definitions. */
  protected fun DescriptorProto.isSdkApiType(): Boolean {
    val pragmaType = options.getExtension(PragmaOptions.pragmaMessageType)
    return when (pragmaType) {
      null -> {
        throw IllegalStateException(
            "SdkGenerator.isSdkApiType -- null PragmaOptions type. This shouldn't happen because proto should default the field.")
      }
      // REQUEST, RESPONSE and NOTIFICATION messages get SDK types; INTERNAL and UNRECOGNIZED are
      // skipped.
      PragmaMessageType.REQUEST,
      PragmaMessageType.RESPONSE,
      PragmaMessageType.NOTIFICATION -> true
      PragmaMessageType.INTERNAL,
      PragmaMessageType.UNRECOGNIZED -> false
    }
  }

  /** Return the request files that contain at least one SDK API message. */
  protected fun filterSdkApiFiles(request: CodeGeneratorRequest): List<FileDescriptorProto> {
    // Only top-level messages are checked. A file with no messages, or whose qualifying messages
    // are all nested, is dropped.
    return request.protoFileList.filter {
      it.messageTypeList.any { it.isSdkApiType() }
    }
  }

  open fun outputFilename(requestFilename: String): String {
    return "Pragma${serviceDescriptor(requestFilename)}Dto"
  }

  /** The outer class name of a file: "game/gameRpc.proto" gives "GameRpc". */
  protected fun backendNamespace(filename: String): String {
    return filename.substringAfterLast('/').removeSuffix(".proto").replaceFirstChar { it.uppercase() }
  }

  /** The name the backend knows a message by: "GameRpc.JoinV1Request". */
  protected fun FileDescriptorProto.backendTypeName(typeName: String): String {
    return "${backendNamespace(name)}.$typeName"
  }

  private fun serviceDescriptor(filename: String): String {
    return backendNamespace(filename).replace("ServicePB", "Service").replace("Pragma", "")
  }

  /**
   * Every occurrence of each word is removed, even mid-name, so GameService becomes Game and
   * GameRpcService also becomes Game.
   */
  fun serviceName(filename: String): String {
    return serviceDescriptor(filename)
        .replace("Common", "")
        .replace("Service", "")
        .replace("Rpc", "")
  }
}
