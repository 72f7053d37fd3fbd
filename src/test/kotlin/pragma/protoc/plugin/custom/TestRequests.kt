/*
 * Shared fixtures that turn text-format FileDescriptorProto strings into CodeGeneratorRequests
 * shaped like the ones protoc sends, plus helpers that read the generated files back. ENUMS, GAME
 * and PARTY are the descriptors the generator tests share, and GAME depends on ENUMS. Callers pass
 * dependencies first, as protoc does, and tests that leave ENUMS out get an unknown-type failure.
 */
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
    // TextFormat.merge fills the builder in place; the registry is what lets the extension options
    // resolve.
    val protos = files.map { text -> FileDescriptorProto.newBuilder().also { TextFormat.merge(text, registry, it) }.build() }
    // Every file goes into both proto_file and file_to_generate, in the order given, so generators
    // output all of them and see them in caller order.
    return CodeGeneratorRequest.newBuilder().addAllProtoFile(protos).addAllFileToGenerate(protos.map { it.name }).build()
}

/**
 * associate keeps the last content when two outputs share a name, so this suits generators that
 * write each path once, not insertion-point output.
 */
fun Iterable<CodeGeneratorResponse.File>.byName() = associate { it.name to it.content }

/** Each match of a two-group pattern in text, as "group1 group2": the backend name and native type of a type map entry. */
fun Regex.entriesIn(text: String) = findAll(text).map { it.groupValues[1] + " " + it.groupValues[2] }.toList()

/**
 * Holds only an enum, so the Unreal test expects a header and no .cpp, with the enum named
 * EPragma_Mode, without the package part that Game names carry.
 */
const val ENUMS = """
    name: "other/enums.proto" package: "pragma.other" options { [pragma.unreal_namespace]: "null" }
    enum_type { name: "Mode" value { name: "CASUAL" number: 0 } value { name: "RANKED" number: 1 } }
"""

/** Game API messages; JoinV1Request is declared before the Player message that it holds. */
const val GAME = """
    name: "game/gameRpc.proto" package: "pragma.game" dependency: "other/enums.proto"
    options { csharp_namespace: "Pragma.Game" }
    enum_type { name: "Team" value { name: "RED" number: 0 } value { name: "BLUE" number: 1 } options { [pragma.unreal_enum_name]: "Side" } }
    message_type {
      name: "JoinV1Request" options { [pragma.pragma_message_type]: REQUEST }
      field { name: "players" number: 1 label: LABEL_REPEATED type: TYPE_MESSAGE type_name: ".pragma.game.Player" }
      field { name: "scores" number: 2 label: LABEL_REPEATED type: TYPE_MESSAGE type_name: ".pragma.game.JoinV1Request.ScoresEntry" }
      field { name: "level" number: 3 type: TYPE_INT32 }
      field { name: "mode" number: 4 type: TYPE_ENUM type_name: ".pragma.other.Mode" }
      field { name: "party_code" number: 5 type: TYPE_STRING oneof_index: 0 }
      field { name: "host" number: 6 type: TYPE_MESSAGE type_name: ".pragma.game.Player" oneof_index: 0 }
      nested_type { name: "ScoresEntry" options { map_entry: true }
        field { name: "key" number: 1 type: TYPE_STRING } field { name: "value" number: 2 type: TYPE_INT32 } }
      oneof_decl { name: "invite" }
    }
    message_type {
      name: "Player" options { [pragma.unreal_type_name]: "Gamer" }
      field { name: "player_id" number: 1 type: TYPE_STRING }
      field { name: "team" number: 2 type: TYPE_ENUM type_name: ".pragma.game.Team" }
    }
    message_type { name: "LeftV1Notification" options { [pragma.pragma_message_type]: NOTIFICATION } }
    message_type { name: "JoinV1Response" options { [pragma.pragma_message_type]: RESPONSE } }
"""

/**
 * Has no dependencies, so it can go anywhere in a request; its backend_type SOCIAL shows up as
 * EPragmaBackendType::SOCIAL in the raw service.
 */
const val PARTY = """
    name: "party/partyRpc.proto" package: "pragma.party"
    options { csharp_namespace: "Pragma.Party" [pragma.unreal_namespace]: "Party" [pragma.backend_type]: SOCIAL }
    message_type { name: "InviteV1Request" options { [pragma.pragma_message_type]: REQUEST } }
    message_type { name: "InviteV1Response" options { [pragma.pragma_message_type]: RESPONSE } }
    message_type { name: "InvitedV1Notification" options { [pragma.pragma_message_type]: NOTIFICATION } }
"""
