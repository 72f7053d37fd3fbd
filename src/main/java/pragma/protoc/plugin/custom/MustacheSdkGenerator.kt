package pragma.protoc.plugin.custom

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.type.MapType
import com.google.protobuf.DescriptorProtos.DescriptorProto
import com.google.protobuf.DescriptorProtos.EnumDescriptorProto
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto
import com.google.protobuf.DescriptorProtos.FieldDescriptorProto.Type
import com.google.protobuf.DescriptorProtos.FileDescriptorProto
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorRequest
import pragma.PragmaOptions

abstract class MustacheSdkGenerator: SdkGenerator {

    /**
     * Arguments not starting with "--" are taken as paths to JSON files. For example,
     * ["prev.json", "--noCodegenServices=Party,Game"] gives the paths ["prev.json"] and the
     * excluded services ["party", "game"]. The flag may repeat, and its lists are flattened
     * together.
     */
    constructor(args: Array<String> = arrayOf(), fileWrapper: PragmaProtoFileWrapper = PragmaProtoFileWrapper()) {
        previousProtosPaths = args.filter { !it.startsWith("--")  }
        this.fileWrapper = fileWrapper
        noCodegenServices = args
            .filter { it.startsWith("--noCodegenServices=") }
            .map {
                it.replace("--noCodegenServices=", "")
                    .lowercase().split(",")
            }
            .flatten()
    }

    private val fileWrapper: PragmaProtoFileWrapper
    private val noCodegenServices: List<String>
    private val previousProtosPaths: List<String>
    protected val qualifiedToNativeType = mutableMapOf<String, String>()
    /**
     * Entries loaded from the JSON files. `buildMessageType` uses them only as a fallback, and
     * they are never serialized back out.
     */
    private val previousProtos = mutableMapOf<String, String>()

    protected abstract fun createMessageTemplateContexts(namespace: String, message: DescriptorProto): Pair<MessageTemplateContext, List<OneOfTemplateContext>>
    protected abstract fun createEnumTemplateContext(namespace: String, enumType: EnumDescriptorProto): EnumTemplateContext

    /**
     * Subclasses that render oneofs override this; the default yields no oneof contexts.
     */
    protected open fun createOneOfTemplateContexts(namespace: String, message: DescriptorProto): List<OneOfTemplateContext> {
        // If the SDK doesn't support oneOfs, just return empty list
        return listOf()
    }

    protected fun generateCustomNamespace(file: FileDescriptorProto): String {
        val customUnrealNamespace = file.options.getExtension(PragmaOptions.unrealNamespace)
        val namespace = when (customUnrealNamespace) {
            "null" -> ""
            else -> if (customUnrealNamespace.isNotEmpty()) customUnrealNamespace else namespaceFromPackage(file)
        }
        return namespace
    }

    /** The package's parts after a leading "pragma", capitalized and joined: "pragma.game.party" gives "GameParty". */
    protected fun namespaceFromPackage(file: FileDescriptorProto): String {
        return file.`package`.split(".").let { if (it.first() == "pragma") it.drop(1) else it }
            .joinToString("") { it.replaceFirstChar { c -> c.uppercase() } }
    }

    /** protoc's form with the leading dot: ("pragma.game", "Score") gives ".pragma.game.Score". */
    protected fun fullyQualifiedTypeName(packageName: String, name: String): String {
        return ".${"$packageName.$name".trimStart('.')}"
    }

    /** True for a field whose type is the message named Fixed128. */
    protected fun isFixed128(field: FieldDescriptorProto): Boolean {
        return field.typeName.endsWith(".Fixed128")
    }

    protected fun isNoCodegenService(serviceName: String): Boolean {
        // The list was lowercased in the constructor, so the match ignores case.
        return noCodegenServices.contains(serviceName.lowercase())
    }

    /**
     * Keyed by each proto file name in the request, including files that are only dependencies.
     */
    protected fun generateDependencyInfo(request: CodeGeneratorRequest): Map<String, GeneratedDependencyInfoTemplateContext> {
        return request.protoFileList.associate {
            it.name to GeneratedDependencyInfoTemplateContext(outputFilename(it.name))
        }
    }

    /**
     * Each file must hold a flat JSON object of string to string. When files share a key, the
     * later file overwrites the earlier one.
     */
    fun populatePreviousProtos() {
        previousProtosPaths.forEach {
            val fileContents = fileWrapper.read(it)
            val mapper = ObjectMapper()
            val type: MapType = mapper.typeFactory.constructMapType(
                MutableMap::class.java,
                String::class.java,
                String::class.java
            )
            previousProtos.putAll(mapper.readValue<Map<String, String>>(fileContents, type))
        }
    }

    /**
     * Sets up a mapping to be used while directly converting types from the internal
     * pragma-native-type-system to the intermediate abstraction defined in this SDK.
     */
    fun populateQualifiedToNativeTypeMap(files: List<FileDescriptorProto>) {
        // The fallback table is loaded first. Because `buildMessageType` checks
        // `qualifiedToNativeType` first, types from the current request win over same-named
        // entries in the fallback.
        populatePreviousProtos()
        files.forEach { file ->
            val namespace = generateCustomNamespace(file)
            // Only the file's top-level enums are registered here.
            qualifiedToNativeType.putAll(file.enumTypeList.map { fullyQualifiedTypeName(file.`package`, it.name) to generatedType(namespace, it) })

            // Maps are represented as nested messages in the proto-impl.
            // Gather the plain message types first, since the map types are resolved from them.
            // The name of the message will also be used as the field type.
            collectMessageNativeTypes(file.messageTypeList, file.`package`, namespace, false)
            // In this second pass, non-map messages are registered again with the same value as in
            // the first pass.
            collectMessageNativeTypes(file.messageTypeList, file.`package`, namespace, true)
        }
    }

    /**
     * Orders one file's top-level messages so that each message comes after the messages it uses.
     * An edge runs from each dependency to its dependent. For example, if A has a field of type B,
     * the edge is B→A and B is returned before A. Dependencies count only when they point at
     * top-level messages of this same file.
     */
    protected fun getDependencySortedMessages(file: FileDescriptorProto): List<DescriptorProto> {
        val fullyQualifiedTypeNameToMessage = file.messageTypeList.associateBy {
            fullyQualifiedTypeName(file.`package`, it.name)
        }

        val graph = DirectedUniqueGraph<DependencyGraphEntry>()
        file.messageTypeList.forEach { message ->
            val messageEntry = DependencyGraphEntry(fullyQualifiedTypeName(file.`package`, message.name), message)
            graph.addVertex(messageEntry)

            // Map fields appear as nested map-entry messages, which are not in the lookup. This
            // loop follows the entry's value type to the message it really depends on.
            message.nestedTypeList.forEach { nested ->
                if (nested.options.hasMapEntry()) {
                    // Check for any value field dependencies on messages
                    val valueField = nested.fieldList.firstOrNull { it.name == "value" }
                    if (valueField != null) {
                        // A scalar value has an empty type name, which finds nothing in the lookup
                        // and so adds no edge.
                        val fieldDependency = fieldDependency(valueField.typeName, fullyQualifiedTypeNameToMessage)
                        if (fieldDependency != null) {
                            dependsOn(messageEntry, fieldDependency, graph)
                        }
                    }
                }
            }

            // Check for any normal field dependencies on message types
            message.fieldList.forEach { field ->
                if (field.type == FieldDescriptorProto.Type.TYPE_MESSAGE) {
                    // A field typed by a message from another file or by a nested message finds
                    // nothing in the lookup and is skipped.
                    val fieldDependency = fieldDependency(field.typeName, fullyQualifiedTypeNameToMessage)
                    if (fieldDependency != null) {
                        dependsOn(messageEntry, fieldDependency, graph)
                    }
                }
            }
        }

        val dependencySortResult = graph.topologicalSort()
        // A message with a field of its own type creates a self-edge and fails here too.
        if (dependencySortResult.isCyclical) {
            error(
                "Messages within a file cannot have cyclical dependencies on each other or themselves," +
                    " as this is not supported in some languages (C++). Cycle found while parsing " +
                    "these messages:\n${dependencySortResult.values.joinToString(
                        separator = "\n"
                    ) { it.fullyQualifiedTypeName }}"
            )
        }

        return dependencySortResult.values.map { it.message }
    }

    private fun dependsOn(dependent: DependencyGraphEntry, other: DependencyGraphEntry, graph: DirectedUniqueGraph<DependencyGraphEntry>) {
        // The edge points from the dependency to the dependent, so the topological sort emits
        // dependencies first.
        graph.addEdge(other, dependent)
    }

    private fun fieldDependency(
        typeName: String,
        messageLookup: Map<String, DescriptorProto>
    ): DependencyGraphEntry? {
        // Returns null for any type that is not one of this file's top-level messages.
        val dependency = messageLookup[typeName] ?: return null
        return DependencyGraphEntry(typeName, dependency)
    }

    protected fun qualifiedOneofName(namespace: String, messageName: String, oneofIndex: Int): String {
        // For example, ("Game", "Party", 0) gives "Game_Party_oneof_0".
        return "${namespace}_${messageName}_oneof_$oneofIndex"
    }

    /**
     * Walks messages recursively, with each message's qualified name serving as the parent for its
     * nested types. Plain messages are registered on both passes. Map entries are registered only
     * when `collectOnlyMaps` is set, because their value types must already be present.
     */
    private fun collectMessageNativeTypes(
        messages: List<DescriptorProto>,
        parentPackage: String,
        namespace: String,
        collectOnlyMaps: Boolean
    ) {
        messages.forEach { message ->
            val qualifiedTypeName = fullyQualifiedTypeName(parentPackage, message.name)
            if (message.options.mapEntry) {
                if (collectOnlyMaps) {
                    val keyField = message.fieldList.firstOrNull { field -> field.name == "key" }
                    val valueField = message.fieldList.firstOrNull { field -> field.name == "value" }
                    if (keyField != null && valueField != null) {
                        try {
                            // `error` throws `IllegalStateException`, so a failed lookup inside
                            // the map hook is rethrown here with the map's name. An example is
                            // `buildMessageType` finding no type for the value.
                            qualifiedToNativeType[qualifiedTypeName] = generatedType(valueField, keyField)
                        } catch (ex: IllegalStateException) {
                            error(
                                "Unable to find an existing type for value type " +
                                    "'$valueField' in map entry '$qualifiedTypeName'. " +
                                    "Note that nested maps are currently " +
                                    "unsupported."
                            )
                        }
                    } else {
                        error(
                            "Map type $qualifiedTypeName is missing a key or value."
                        )
                    }
                }
            } else {
                qualifiedToNativeType[qualifiedTypeName] = generatedType(namespace, message)
            }
            // Recursion continues into nested types whether or not the current message is a map
            // entry.
            collectMessageNativeTypes(message.nestedTypeList, qualifiedTypeName, namespace, collectOnlyMaps)
        }
    }

    /**
     * Override point for renaming enums before they are formatted.
     */
    open fun getEnumName(type: EnumDescriptorProto): String {
        return type.name
    }

    fun generatedType(namespace: String, type: EnumDescriptorProto): String {
        val clsName = getEnumName(type)
        return generatedTypeInternal(ProtobufType.Enum, namespace, clsName)
    }

    /**
     * Override point for renaming messages before they are formatted.
     */
    open fun getTypeName(type: DescriptorProto): String {
        return type.name
    }

    fun generatedType(namespace: String, type: DescriptorProto): String {
        val clsName = getTypeName(type)
        return generatedTypeInternal(ProtobufType.Message, namespace, clsName)
    }

    abstract fun generatedType(field: FieldDescriptorProto): String

    /**
     * @param valueType the [FieldDescriptorProto] for a map's value.
     * @param keyType the [FieldDescriptorProto] for a map's key.
     * @return the emit-able type string for a map wrapping the provided value/key fields.
     */
    open fun generatedType(valueType: FieldDescriptorProto?, keyType: FieldDescriptorProto?): String {
        return ""
    }

    protected abstract fun generatedTypeInternal(protoType: ProtobufType, namespace: String, typeName: String): String

    fun buildMessageType(field: FieldDescriptorProto): String {
        // Returns an empty result only after `populateQualifiedToNativeTypeMap` has run. Before
        // that the current table is empty, and only fallback entries can match.
        val messageType = qualifiedToNativeType[field.typeName] ?: previousProtos[field.typeName]
        if (messageType == null) {
            error(
                "Unknown type '${field.typeName}' for field named '${field.name}' @ field number '${field.number}'"
            )
        }

        return messageType
    }

    /**
     * Subclasses supply per-field default literals; the base gives none.
     */
    open fun generatedTypeDefaultValue(field: FieldDescriptorProto): String {
        return ""
    }

    /** Returns a string representing the JSON types. */
    protected fun jsonType(field: FieldDescriptorProto): String {
        // `Fixed128` is a message type but is reported as "String" rather than "Struct".
        val type = when (isFixed128(field)) {
            true -> Type.TYPE_STRING /* Always FIXED128 */
            false -> field.type
        }
        return when (type) {
            Type.TYPE_DOUBLE, Type.TYPE_FIXED64, Type.TYPE_SFIXED64 -> "Double"
            Type.TYPE_FLOAT, Type.TYPE_FIXED32, Type.TYPE_SFIXED32 -> "Float"
            Type.TYPE_INT64, Type.TYPE_SINT64 -> "Int64"
            Type.TYPE_UINT64 -> "UInt64"
            Type.TYPE_INT32, Type.TYPE_SINT32 -> "Int32"
            Type.TYPE_UINT32 -> "UInt32"
            Type.TYPE_BOOL -> "Bool"
            Type.TYPE_STRING -> "String"
            Type.TYPE_MESSAGE -> "Struct"
            Type.TYPE_BYTES -> "String" /* Stored base-64 encoded */
            Type.TYPE_ENUM -> "Enum"
            // Groups and a missing type are rejected rather than mapped, so every field reaching a
            // label has a supported type.
            Type.TYPE_GROUP ->
                error(
                    "Proto 'groups' are deprecated and unsupported. " +
                        "https://developers.google.com/protocol-buffers/docs/proto#groups"
                )
            null -> error("Proto type is null: '${field.name}', field number: ${field.number}. This shouldn't happen.")
        }
    }

    /**
     * Enums count as primitive, while strings, bytes and all messages do not, including
     * `Fixed128`.
     */
    protected fun isPrimitiveField(field: FieldDescriptorProto): Boolean {
        return when (field.type) {
            FieldDescriptorProto.Type.TYPE_DOUBLE,
            FieldDescriptorProto.Type.TYPE_FIXED64,
            FieldDescriptorProto.Type.TYPE_SFIXED64,
            FieldDescriptorProto.Type.TYPE_FLOAT,
            FieldDescriptorProto.Type.TYPE_FIXED32,
            FieldDescriptorProto.Type.TYPE_SFIXED32,
            FieldDescriptorProto.Type.TYPE_INT32,
            FieldDescriptorProto.Type.TYPE_SINT32,
            FieldDescriptorProto.Type.TYPE_UINT32,
            FieldDescriptorProto.Type.TYPE_INT64,
            FieldDescriptorProto.Type.TYPE_SINT64,
            FieldDescriptorProto.Type.TYPE_UINT64,
            FieldDescriptorProto.Type.TYPE_BOOL,
            FieldDescriptorProto.Type.TYPE_ENUM -> true
            FieldDescriptorProto.Type.TYPE_STRING,
            FieldDescriptorProto.Type.TYPE_BYTES,
            FieldDescriptorProto.Type.TYPE_MESSAGE -> false
            FieldDescriptorProto.Type.TYPE_GROUP ->
                error(
                    "Proto 'groups' are deprecated and unsupported. " +
                        "https://developers.google.com/protocol-buffers/docs/proto#groups"
                )
            null -> error("Proto type is null: '${field.name}', field number: ${field.number}. This shouldn't happen.")
        }
    }

    fun pragmaProtoJson(): String {
        return pragmaProtoJsonObject().toString()
    }

    fun pragmaProtoJsonObject(): JsonNode {
        val mapper = ObjectMapper()
        // The table is a map of string to string, so the tree is a flat JSON object. That is the
        // form `populatePreviousProtos` can load as a fallback table.
        return mapper.valueToTree(qualifiedToNativeType)
    }
}
