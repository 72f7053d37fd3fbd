/*
 * Turns the descriptors in a protoc plugin request into Unreal Engine 4 C++ sources by filling
 * mustache templates. generate visits each requested file that declares messages or enums, renders
 * every message with its oneofs into header and cpp snippets, and writes one header per file plus
 * a cpp when there are messages. Oneof contexts gathered from all files feed a single RTTI cpp,
 * and raw service files and a backend type map follow the loop. The overrides map proto types and
 * names to Unreal ones, and the shared qualifiedToNativeType map must hold a oneof's type, set by
 * createOneOfTemplateContexts, before createMessageTemplateContexts reads it.
 */
package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type
import com.google.protobuf.compiler.PluginProtos
import pragma.PragmaOptions

/**
 * Fields whose fully qualified type name is listed here are left out of generated message structs;
 * protobuf type names carry the leading dot, so the match is exact.
 */
val ignoredTypeNames = listOf(".google.protobuf.Struct")
/**
 * Output files sit directly under target, e.g. target Out and filename PartyDto give
 * Out/PartyDto.h and Out/PartyDto.cpp.
 */
fun unrealOutputHeaderFilepath(target: String, filename: String) = "$target/$filename.h"
fun unrealOutputCppFilepath(target: String, filename: String) = "$target/$filename.cpp"

/** "player_id" gives "PlayerId". */
fun String.snakeToPascal() = split("_").joinToString("") { it.replaceFirstChar { c -> c.uppercase() } }

class Unreal4SdkGenerator(
  args: Array<String> = arrayOf(),
  fileWrapper: PragmaProtoFileWrapper = PragmaProtoFileWrapper()
) : MustacheSdkGenerator(args, fileWrapper) {
  /**
   * Adds hasAddonSerialization, which createMessageTemplateContexts sets true exactly when the
   * message declares at least one oneof.
   */
  class MessageTemplateContextUnreal(
    nativeType: String,
    fields: List<MessageFieldTemplateContext>,
    oneOfTypes: List<String>,
    val hasAddonSerialization: Boolean
  ) :
      MessageTemplateContext(nativeType, fields, oneOfTypes)

  /**
   * Carries the UE4 annotation and underlying type text; both are empty for the enums
   * isBlueprintableEnum rejects.
   */
  class EnumTemplateContextUnreal(nativeType: String, enumValues: List<EnumValueTemplateContext>, val ue4Annotations: String, val underlyingType: String) :
      EnumTemplateContext(nativeType, enumValues)

  /**
   * Rendered template text for one message: header definitions and matching cpp implementations,
   * with oneof snippets ahead of the message's own.
   */
  private data class MessageSnippets(val definitions: List<String>, val implementations: List<String>)

  /**
   * Context handed to both RawService templates; notifications and rpcs hold message names with
   * their suffix word removed.
   */
  private data class RawServiceContext(val dtoFileName: String, val serviceName: String, val backendType: String, val notifications: List<RpcContext>, val rpcs: List<RpcContext>)
  private data class RpcContext(val rpcName: String)

  override fun generate(
    target: String,
    request: PluginProtos.CodeGeneratorRequest
  ): Iterable<PluginProtos.CodeGeneratorResponse.File> {

    // Get list of files that contain type definitions.
    val filesWithTypes = request.protoFileList
        .filter { it.messageTypeCount > 0 || it.enumTypeCount > 0 }
        .map { it.name }
        .toSet()

    /**
     * Dependency info is kept only for files that declare types, so imports of type-less files
     * find no entry later and are dropped by mapNotNull.
     */
    val dependencies = generateDependencyInfo(request).filterKeys { filesWithTypes.contains(it) }

    // Ensure ordering of files to generate
    val filesToGenerate = request.protoFileList
        .filter { filesWithTypes.contains(it.name) }
        .filter { request.fileToGenerateList.contains(it.name) }

    /**
     * Called once with the whole filtered list, which keeps protoc's order where each file
     * precedes the files importing it, before any file is rendered.
     */
    populateQualifiedToNativeTypeMap(filesToGenerate)

    /**
     * Accumulated across all files: output names of files with oneofs and their oneof contexts,
     * consumed by generateRtti after the loop.
     */
    val allFilesWithOneOfs = arrayListOf<String>()
    val allOneOfContexts = arrayListOf<OneOfTemplateContext>()

    /**
     * Responses come per file as header then optional cpp, followed by the RTTI, raw service and
     * type map files.
     */
    return mutableListOf<PluginProtos.CodeGeneratorResponse.File>().also { responses ->
      filesToGenerate.forEach { file ->

        val dependencySortedMessages = getDependencySortedMessages(file)
        val outputFilename = outputFilename(file.name)
        val namespace = generateCustomNamespace(file)

        // Registers each oneof's type in qualifiedToNativeType; createMessageSnippets below
        // reaches createOneOfTemplateContexts again through createMessageTemplateContexts and
        // rewrites the same entries.
        val oneofContexts = dependencySortedMessages
            .map { createOneOfTemplateContexts(namespace, it) }
            .flatten()

        val messageSnippets = dependencySortedMessages
            .map { createMessageSnippets(namespace, it) }

        // Snippets are flattened in message order, so each message's oneof snippets precede its
        // own definition.
        val headerSnippets = messageSnippets.map { it.definitions }.flatten()
        val cppSnippets = messageSnippets.map { it.implementations }.flatten()

        val enumContexts = file.enumTypeList
            .map { createEnumTemplateContext(namespace, it) }

        if (oneofContexts.isNotEmpty()) {
          allFilesWithOneOfs.add(outputFilename)
          allOneOfContexts.addAll(oneofContexts)
        }

        // Imports under google/protobuf are skipped; the rest resolve through dependencies, and
        // any import with no entry is dropped.
        val dependencyContexts = file.dependencyList
            .filter { !it.contains("google/protobuf") }
            .mapNotNull { dependencies[it] }

        val headerTemplateContext = mapOf(
            "dependencies" to dependencyContexts,
            "sourceFile" to file.name,
            "outputFileName" to outputFilename,
            "messages" to headerSnippets,
            "enums" to enumContexts
        )

        val headerName = unrealOutputHeaderFilepath(target, outputFilename)
        val headerContent = compileTemplate("unreal4/Dto.h.mustache", headerTemplateContext)

        // A header is emitted for every file here, even one holding only enums.
        responses += generatedFile(name = headerName, content = headerContent)

        // The cpp is written only when the file has a message, since enums contribute no cpp
        // snippets.
        if (cppSnippets.isNotEmpty()) {
          val cppTemplateContext = mapOf(
              "outputFileName" to outputFilename,
              "messages" to cppSnippets
          )
          val cppName = unrealOutputCppFilepath(target, outputFilename)
          val cppContent = compileTemplate("unreal4/Dto.cpp.mustache", cppTemplateContext)

          responses += generatedFile(name = cppName, content = cppContent)
        }
      }

      // generateRtti returns null when no file had oneofs, and then no RTTI file is added.
      generateRtti(target, allFilesWithOneOfs, allOneOfContexts)?.let { responses += it }
      responses += rawServices(target, filesToGenerate)
      responses += generateTypesMap(target, request, dependencies)
    }
  }

  private fun rawServices(target: String, files: List<DescriptorProtos.FileDescriptorProto>) =
      files.map { file ->
        val rpcTypes = file.messageTypeList
            .filter { it.isSdkApiType() }

        when {
          rpcTypes.isEmpty() -> listOf()
          else -> {
            val serviceName = generateCustomNamespace(file)
            // return@map yields an empty list for this file only; the remaining files are still
            // processed.
            if (isNoCodegenService(serviceName)) return@map emptyList()

            val dtoFileName = outputFilename(file.name)
            val backendType = file.fileBackendType

            // API messages ending in Notification or Request become entries without that word,
            // e.g. JoinPartyRequest gives JoinParty; other API messages are not listed.
            val notifications = rpcTypes.filter { it.name.endsWith("Notification") }.map { RpcContext(it.name.replace("Notification", "")) }
            val requests = rpcTypes.filter { it.name.endsWith("Request") }.map { RpcContext(it.name.replace("Request", "")) }

            val context = RawServiceContext(dtoFileName, serviceName, backendType, notifications, requests)
            val fileName = "Pragma${serviceName}ServiceRaw"

            listOf(
                generatedFile("$target/$fileName.h", compileTemplate("unreal4/RawService.h.mustache", context)),
                generatedFile("$target/$fileName.cpp", compileTemplate("unreal4/RawService.cpp.mustache", context))
            )
          }
        }
      }.flatten()

  /**
   * Only the SOCIAL backend type option maps to "SOCIAL"; any other value gives "GAME".
   */
  private val DescriptorProtos.FileDescriptorProto.fileBackendType
    get() = when(options.getExtension(PragmaOptions.backendType)) {
      PragmaOptions.PragmaBackendType.SOCIAL -> "SOCIAL"
      else -> "GAME"
    }

  private fun generatedFile(name: String, content: String) = PluginProtos.CodeGeneratorResponse.File.newBuilder()
      .setName(name)
      .setContent(content)
      .build()

  override fun createMessageTemplateContexts(
    namespace: String,
    message: DescriptorProtos.DescriptorProto
  ): Pair<MessageTemplateContext, List<OneOfTemplateContext>> {
    // Protobuf represents map fields as nested entry messages flagged mapEntry, so those are
    // allowed; any other nested message definition throws.
    if (message.nestedTypeList.filter { !it.options.mapEntry }.isNotEmpty()) {
      throw IllegalStateException("Nested protobuf type defs are not currently supported in Unreal type generation")
    }

    val oneofMessages = createOneOfTemplateContexts(namespace, message)

    // The Fixed128 message always gets the struct name FPragma_Fixed128, whatever the namespace.
    val messageNativeType = if (message.name == "Fixed128") "FPragma_Fixed128" else generatedType(namespace, message)

    // Oneof member fields are left out here and represented by one field per oneof below; fields
    // of ignored types are dropped too.
    val fieldList = message.fieldList
        .filter { !it.hasOneofIndex() }
        .filter { fieldDef -> fieldDef.typeName !in ignoredTypeNames }
        .map { field ->
          val nativeType = generatedType(field)
          // isMapType comes from the rendered type text containing TMap; Fixed128 fields get no
          // metadata, all others VisibleAnywhere, BlueprintReadOnly.
          MessageFieldTemplateContext(
              nativeType = nativeType,
              fieldName = field.name.snakeToPascal(),
              defaultValue = generatedTypeDefaultValue(field),
              metadata = if (message.name != "Fixed128") "VisibleAnywhere, BlueprintReadOnly" else "",
              isMapType = nativeType.contains("TMap")
          )
        }

    // Looks up the key createOneOfTemplateContexts wrote, so that call above must run first; a
    // missing key throws.
    val oneofFields = message.oneofDeclList
        .mapIndexed { index, oneof ->
          val nativeType = qualifiedToNativeType[qualifiedOneofName(namespace, message.name, index)]
              ?: throw IllegalStateException(
              "Oneof ${oneof.name} in message ${message.name} has no " +
                  "qualified name has created for it.")

          val fieldName = oneof.name.snakeToPascal()
          // Oneof fields are Transient and have no default value.
          MessageFieldTemplateContext(nativeType = nativeType, fieldName = fieldName, metadata = "Transient", defaultValue = "", isMapType = false)
        }

    val allFields = fieldList + oneofFields

    // Oneof types are listed in declaration order.
    val mainMessage = MessageTemplateContextUnreal(messageNativeType, allFields, oneofMessages.map { it.oneOfType }, oneofMessages.isNotEmpty())
    return Pair(mainMessage, oneofMessages)
  }

  /**
   * Oneof snippets are appended before the message's own, in both the header and cpp lists.
   */
  private fun createMessageSnippets(namespace: String, message: DescriptorProtos.DescriptorProto): MessageSnippets {
    val (primaryMessage, oneofMessages) = createMessageTemplateContexts(namespace, message)

    val definitions = mutableListOf<String>()
    val implementations = mutableListOf<String>()

    if (oneofMessages.isNotEmpty()) {
      oneofMessages.forEach { oneof ->
        definitions += compileTemplate("unreal4/OneOfSnippet.h.mustache", oneof)
        implementations += compileTemplate("unreal4/OneOfSnippet.cpp.mustache", oneof)
      }
    }

    definitions += compileTemplate("unreal4/MessageSnippet.h.mustache", primaryMessage)
    implementations += compileTemplate("unreal4/MessageSnippet.cpp.mustache", primaryMessage)

    return MessageSnippets(definitions, implementations)
  }

  override fun createOneOfTemplateContexts(
    namespace: String,
    message: DescriptorProtos.DescriptorProto
  ): List<OneOfTemplateContext> {
    // Groups member fields by oneofIndex, which is the declaration's position in oneofDeclList
    // used below.
    val oneOfFields = message.fieldList.filter { it.hasOneofIndex() }.groupBy { it.oneofIndex }

    return message.oneofDeclList.mapIndexed { i, oneof ->
      val oneOfParentType = generatedType(namespace, message)
      val oneOfParentFieldName = oneof.name.snakeToPascal()

      // For message Party, oneof state_info and namespace Game this gives
      // FPragma_Game_Party_StateInfo and, below, EPragma_Game_Party_StateInfoType.
      val oneOfType = generatedTypeInternal(ProtobufType.Message, namespace, "${message.name}_$oneOfParentFieldName")
      val oneOfEnum = generatedTypeInternal(ProtobufType.Enum, namespace, "${message.name}_${oneOfParentFieldName}Type")

      // A oneof with no member fields yields an empty field list.
      val fields = oneOfFields[i]
          ?.map {
            val fieldName = it.name.snakeToPascal()
            // Enum and message members count as struct-or-enum unless isFixed128 accepts them.
            val isStructOrEnum = (it.type == Type.TYPE_ENUM || it.type == Type.TYPE_MESSAGE) && !isFixed128(it)
            val nativeType = generatedType(it)
            // Lowers the first letter, e.g. PlayerId gives playerId; an empty name stays empty.
            val parameterName = if (fieldName.isNotEmpty()) fieldName.substring(0, 1).lowercase() + fieldName.substring(1) else fieldName
            val typeEnum = jsonType(it)
            val isPrimitiveField = isPrimitiveField(it)

            OneOfFieldTemplateContext(nativeType, fieldName, parameterName, typeEnum, isStructOrEnum, isPrimitiveField)
          }
          ?: listOf()

      // This write is what createMessageTemplateContexts later reads back as the oneof field's
      // type.
      this.qualifiedToNativeType[qualifiedOneofName(namespace, message.name, i)] = oneOfType

      OneOfTemplateContext(oneOfType, oneOfEnum, fields, oneOfParentType, oneOfParentFieldName)
    }
  }

  private fun isBlueprintableEnum(proto: DescriptorProtos.EnumDescriptorProto) = proto.name != "PragmaError" && proto.name != "ExtError"

  override fun createEnumTemplateContext(namespace: String, enumType: DescriptorProtos.EnumDescriptorProto): EnumTemplateContext {
    val nativeType = generatedType(namespace, enumType)
    // Keeps each proto value's name and number.
    val valueList = enumType.valueList.map { EnumValueTemplateContext(it.name, it.number) }
    return EnumTemplateContextUnreal(
        nativeType = nativeType,
        enumValues = valueList,
        ue4Annotations = if (isBlueprintableEnum(enumType)) "BlueprintType" else "",
        underlyingType = if (isBlueprintableEnum(enumType)) " : uint8" else ""
    )
  }

  /**
   * The unrealEnumName option overrides the proto name; when it is null or empty the proto name is
   * used.
   */
  override fun getEnumName(type: DescriptorProtos.EnumDescriptorProto): String {
    val nameOverride = type.options.getExtension(PragmaOptions.unrealEnumName)

    return when {
      nameOverride.isNullOrEmpty() -> type.name
      else -> nameOverride
    }
  }

  /**
   * The unrealTypeName option overrides the proto name; when it is null or empty the proto name is
   * used.
   */
  override fun getTypeName(type: DescriptorProtos.DescriptorProto): String {
    val nameOverride = type.options.getExtension(PragmaOptions.unrealTypeName)

    return when {
      nameOverride.isNullOrEmpty() -> type.name
      else -> nameOverride
    }
  }

  private fun generateTypesMap(target: String, request: PluginProtos.CodeGeneratorRequest, dependencies: Map<String, GeneratedDependencyInfoTemplateContext>): Iterable<PluginProtos.CodeGeneratorResponse.File> {
    val filesWithApiTypes = filterSdkApiFiles(request)
    if (filesWithApiTypes.isEmpty()) return emptyList()

    val backendTypes = filesWithApiTypes.flatMap { file ->
      file.messageTypeList
          .filter { it.isSdkApiType() }
          .map {
            val nativeType = generatedType(generateCustomNamespace(file), it)
            BackendTypeTemplateContext(backendName = file.backendTypeName(it.name), nativeType = nativeType)
          }
    }.sortedBy { it.backendName }

    // Only API files that have dependency info, that is, files declaring types, become includes.
    val dependencyContexts = filesWithApiTypes.mapNotNull { dependencies[it.name] }

    val templateContext = mapOf(
        "backendTypes" to backendTypes,
        "dependencies" to dependencyContexts
    )

    return listOf(
        PluginProtos.CodeGeneratorResponse.File.newBuilder()
            .setName("$target/PragmaGeneratedTypes.h")
            .setContent(compileTemplate("unreal4/GeneratedTypes.mustache", templateContext))
            .build()
    )
  }

  private fun generateRtti(target: String, dependencies: List<String>, oneofTemplateContexts: List<OneOfTemplateContext>): PluginProtos.CodeGeneratorResponse.File? {
    if (oneofTemplateContexts.isEmpty()) return null

    // Each entry is the output filename of a file with oneofs.
    val dependencyContexts = dependencies.map { GeneratedDependencyInfoTemplateContext(it) }
    val content = compileTemplate("unreal4/GeneratedRtti.cpp.mustache", mapOf(
        "dependencies" to dependencyContexts,
        "oneofs" to oneofTemplateContexts
    ))

    return PluginProtos.CodeGeneratorResponse.File.newBuilder()
        .setName("$target/PragmaGeneratedRtti.cpp")
        .setContent(content)
        .build()
  }

  override fun generatedTypeInternal(protoType: ProtobufType, namespace: String, typeName: String): String {
    val protoTypeIdentifier = when (protoType) {
      ProtobufType.Enum -> "E"
      ProtobufType.Message -> "F"
    }
    val namespaceSeparator = if (namespace == "") "" else "_"
    return "${protoTypeIdentifier}Pragma_${namespace}$namespaceSeparator${typeName}"
        .let {
          // The name a Fixed128 message gets without a namespace is returned as FString instead.
          if (it == "FPragma_Fixed128")
            "FString"
          else
            it
        }
  }

  /**
   * Key and value entry fields are each rendered by generatedType(field), e.g. string to int32
   * gives TMap<FString, int32>.
   */
  override fun generatedType(valueType: FieldDescriptorProto?, keyType: FieldDescriptorProto?): String {
    val keyNativeType = keyType?.let(this::generatedType)
    val valueNativeType = valueType?.let(this::generatedType)
    return "TMap<$keyNativeType, $valueNativeType>"
  }

  /**
   * Scalars map to fixed C++/Unreal types, bytes become FString like strings, and messages and
   * enums go through buildMessageType.
   */
  override fun generatedType(field: FieldDescriptorProto): String {
    val nativeType = field.type.let {
          when (it) {
            null -> throw IllegalStateException("Proto type is null: '${field.name}', field number: ${field.number}. This shouldn't happen.")
            Type.TYPE_DOUBLE -> "double"
            Type.TYPE_FLOAT -> "float"
            Type.TYPE_INT64 -> "int64"
            Type.TYPE_UINT64 -> "uint64"
            Type.TYPE_INT32 -> "int32"
            Type.TYPE_FIXED64 -> "uint64"
            Type.TYPE_FIXED32 -> "uint32"
            Type.TYPE_BOOL -> "bool"
            Type.TYPE_STRING -> "FString"
            Type.TYPE_MESSAGE -> buildMessageType(field)
            Type.TYPE_BYTES -> "FString"
            Type.TYPE_UINT32 -> "uint32"
            Type.TYPE_ENUM -> buildMessageType(field)
            Type.TYPE_SFIXED32 -> "int32"
            Type.TYPE_SFIXED64 -> "int64"
            Type.TYPE_SINT32 -> "int32"
            Type.TYPE_SINT64 -> "int64"
            Type.TYPE_GROUP -> throw IllegalStateException("Proto 'groups' are deprecated and unsupported. https://developers.google.com/protocol-buffers/docs/proto#groups")
          }
        }

    // Repeated fields become TArray of their type, e.g. repeated int32 gives TArray<int32>; a type
    // already containing TMap<...> is a map field and stays as is.
    return when {
      field.label == FieldDescriptorProto.Label.LABEL_REPEATED
          && """TMap<.+>""".toRegex().find(nativeType) == null -> "TArray<$nativeType>"
      else -> nativeType
    }
  }

  /**
   * Scalars get a brace initializer; repeated fields, strings, bytes and messages get empty text.
   */
  override fun generatedTypeDefaultValue(field: FieldDescriptorProto): String {
    if (field.label == FieldDescriptorProto.Label.LABEL_REPEATED) return ""

    return field.type.let {
      when (it) {
        null -> throw IllegalStateException("Unsupported proto type: ${field.typeName} on field ${field.name}")
        Type.TYPE_INT64, Type.TYPE_UINT64, Type.TYPE_INT32, Type.TYPE_FIXED64, Type.TYPE_FIXED32, Type.TYPE_UINT32, Type.TYPE_SFIXED32, Type.TYPE_SFIXED64, Type.TYPE_SINT32, Type.TYPE_SINT64 -> "{0}"
        Type.TYPE_FLOAT -> "{0.0f}"
        Type.TYPE_DOUBLE -> "{0.0}"
        Type.TYPE_BOOL -> "{false}"
        Type.TYPE_STRING -> ""
        Type.TYPE_MESSAGE, Type.TYPE_BYTES -> ""
        // Enums start at the value numbered 0, e.g. type EPragma_Game_Color gives
        // {static_cast<EPragma_Game_Color>(0)}.
        Type.TYPE_ENUM -> "{static_cast<${generatedType(field)}>(0)}"
        Type.TYPE_GROUP -> throw IllegalStateException("Proto 'groups' are deprecated and unsupported. https://developers.google.com/protocol-buffers/docs/proto#groups")

      }
    }

  }
}
