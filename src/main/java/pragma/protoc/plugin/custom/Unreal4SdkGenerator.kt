package pragma.protoc.plugin.custom

/**
 * Fully qualified proto type names, written with the leading dot protoc uses.
 */
val ignoredTypeNames = listOf(".google.protobuf.Struct")
/**
 * Header and source share a base name and differ only by extension.
 */
fun unrealOutputHeaderFilepath(target: String, filename: String) = "$target/$filename.h"
fun unrealOutputCppFilepath(target: String, filename: String) = "$target/$filename.cpp"
