/*
 * Tests Unreal4SdkGenerator from request to output. It covers the DTO header and source per proto
 * file, RTTI registration, raw service classes, the types map header, resolving types through an
 * earlier run's JSON, and the errors for unsupported input. Names take the form
 * FPragma_<Package>_<Type> for structs and EPragma_... for enums, and the unreal_* options in the
 * fixtures override parts of them. Each call to generate uses a fresh generator, except in the
 * JSON test, which keeps one instance to read its state after a run.
 */
package pragma.protoc.plugin.custom

import kotlin.io.path.createTempFile
import kotlin.io.path.writeText
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class Unreal4SdkGeneratorTest {
    /**
     * Args are passed to the constructor in command-line form; outputs come back keyed by path.
     */
    private fun generate(vararg files: String, args: Array<String> = arrayOf()) =
        Unreal4SdkGenerator(args).generate("sdk-unreal4", request(*files)).byName()

    @Test
    fun `dto files hold the enums and structs in dependency order`() {
        val out = generate(ENUMS, GAME)
        val header = out.getValue("sdk-unreal4/PragmaGameRpcDto.h")

        assertContains(header, "#include \"PragmaEnumsDto.h\"")
        assertContains(header, "#include \"PragmaGameRpcDto.generated.h\"")
        // Team is emitted as Side because of unreal_enum_name; each value keeps its number.
        assertContains(header, "UENUM(BlueprintType)\nenum class EPragma_Game_Side : uint8\n{\n\tRED = 0,\n\tBLUE = 1,\n};")
        // Gamer comes first even though Player is declared after JoinV1Request, because
        // JoinV1Request holds Player and structs are written in dependency order.
        assertTrue(header.indexOf("struct FPragma_Game_Gamer\n") < header.indexOf("struct FPragma_Game_JoinV1Request\n"))
        // player_id becomes PlayerId, a repeated field a TArray, a map entry a TMap, and scalars
        // and enums start at zero. The oneof becomes a Transient struct with one setter per
        // member.
        for (line in listOf(
            "EPragma_Game_Side Team{static_cast<EPragma_Game_Side>(0)};", "FString PlayerId;",
            "TArray<FPragma_Game_Gamer> Players;", "TMap<FString, int32> Scores;", "int32 Level{0};",
            "EPragma_Mode Mode{static_cast<EPragma_Mode>(0)};",
            "UPROPERTY(Transient)\n\tFPragma_Game_JoinV1Request_Invite Invite;",
            "void SetPartyCode(const FString& partyCode);", "void SetHost(const FPragma_Game_Gamer& host);",
            "static void SerializeIntoParentJson(const FPragma_Game_JoinV1Request& Parent",
            "bool AddonToJson(TSharedPtr<FJsonObject> OutJsonObj) const;"
        )) assertContains(header, line)

        val cpp = out.getValue("sdk-unreal4/PragmaGameRpcDto.cpp")
        assertContains(cpp, "#include \"PragmaGameRpcDto.h\"")
        // A oneof member is read from its stored value when serialised; HostValue holds the Gamer
        // struct.
        assertContains(cpp, "PragmaJson::StructToJsonValue<FPragma_Game_Gamer>(OneOf.HostValue)")
        assertContains(cpp, "FPragma_Game_JoinV1Request_Invite::DeserializeFromParentJson(JsonObj, *this)")
        assertContains(out.getValue("sdk-unreal4/PragmaGeneratedRtti.cpp"),
            "Register<FPragma_Game_JoinV1Request, FPragma_Game_JoinV1Request_Invite>(TEXT(\"Invite\"));")

        assertContains(out.getValue("sdk-unreal4/PragmaEnumsDto.h"), "enum class EPragma_Mode : uint8")
        // ENUMS has no messages, so only a header is written.
        assertFalse("sdk-unreal4/PragmaEnumsDto.cpp" in out)
    }

    @Test
    fun `raw services are written per file unless left out`() {
        // The flag drops the game service, while PARTY still gets its raw service files.
        val out = generate(ENUMS, GAME, PARTY, args = arrayOf("--noCodegenServices=game"))

        assertFalse(out.keys.any { it.contains("PragmaGameServiceRaw") })
        // The service header includes its DTO header before its .generated.h, which Unreal's
        // header tool requires to be the last include.
        assertContains(out.getValue("sdk-unreal4/PragmaPartyServiceRaw.h"),
            "#include \"PragmaPartyRpcDto.h\"\n#include \"PragmaPartyServiceRaw.generated.h\"\n\nUCLASS()\nclass UPragmaPartyServiceRaw")
        val cpp = out.getValue("sdk-unreal4/PragmaPartyServiceRaw.cpp")
        // The InviteV1Request and InviteV1Response pair becomes one method named InviteV1, with
        // its own delegate.
        assertContains(cpp, "void UPragmaPartyServiceRaw::InviteV1(const FPragma_Party_InviteV1Request& Request, const FInviteV1Delegate& Delegate) const")
        // The backend type comes from PARTY's backend_type option.
        assertContains(cpp, "SendMessage<FPragma_Party_InviteV1Request, FPragma_Party_InviteV1Response>(EPragmaBackendType::SOCIAL, Request,")
        // The notification becomes an OnInvitedV1 event that is broadcast on arrival.
        assertContains(cpp, "OnInvitedV1.Broadcast(Notification);")
    }

    @Test
    fun `the types map lists each API message by backend name`() {
        // Only API messages are listed, so Gamer and the enums are absent.
        val types = generate(ENUMS, GAME).getValue("sdk-unreal4/PragmaGeneratedTypes.h")

        assertContains(types, "#include \"PragmaGameRpcDto.h\"")
        val entries = Regex("\\{ TEXT\\(\"(.+)\"\\), (\\w+)::StaticStruct\\(\\) }").entriesIn(types)
        assertEquals(listOf(
            "GameRpc.JoinV1Request FPragma_Game_JoinV1Request",
            "GameRpc.JoinV1Response FPragma_Game_JoinV1Response",
            "GameRpc.LeftV1Notification FPragma_Game_LeftV1Notification"
        ), entries)
    }

    @Test
    fun `types from an earlier run resolve through its JSON file`() {
        val first = Unreal4SdkGenerator()
        first.generate("sdk-unreal4", request(ENUMS, GAME))
        val json = createTempFile(suffix = ".json").apply { writeText(first.pragmaProtoJson()) }

        val lobby = """
            name: "lobby/lobbyRpc.proto" package: "pragma.lobby"
            message_type { name: "Lobby" field { name: "owner" number: 1 type: TYPE_MESSAGE type_name: ".pragma.game.Player" } }
        """
        val header = generate(lobby, args = arrayOf(json.toString())).getValue("sdk-unreal4/PragmaLobbyRpcDto.h")
        assertContains(header, "FPragma_Game_Gamer Owner;")
    }

    @Test
    fun `unsupported messages fail with a message`() {
        fun failure(messages: String) = assertFailsWith<IllegalStateException> {
            generate("name: \"bad.proto\" package: \"pragma.bad\" $messages")
        }.message!!

        // A and B hold each other, so the dependency sort finds a cycle.
        assertContains(failure("""
            message_type { name: "A" field { name: "b" number: 1 type: TYPE_MESSAGE type_name: ".pragma.bad.B" } }
            message_type { name: "B" field { name: "a" number: 1 type: TYPE_MESSAGE type_name: ".pragma.bad.A" } }
        """), "cyclical dependencies")
        // GAME's ScoresEntry is accepted because it is a map entry; a plain nested message fails.
        assertContains(failure("message_type { name: \"A\" nested_type { name: \"Inner\" } }"), "Nested protobuf type defs")
        // The message names the full type that could not be found.
        assertContains(failure("""
            message_type { name: "A" field { name: "b" number: 1 type: TYPE_MESSAGE type_name: ".pragma.nowhere.B" } }
        """), "Unknown type '.pragma.nowhere.B'")
    }
}
