package pragma.protoc.plugin.custom

import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class TypeMapGeneratorsTest {
    private val noApi = """name: "internal.proto" package: "pragma.internal" message_type { name: "State" }"""

    @Test
    fun `unity maps backend names to the C# classes`() {
        val out = UnitySdkGenerator().generate("sdk-unity", request(PARTY, ENUMS, GAME)).byName()

        val entries = Regex("\\{ \"(.+)\", typeof\\((.+)\\) }").entriesIn(out.getValue("sdk-unity/GeneratedTypes.generated.cs"))
        assertEquals(listOf(
            "GameRpc.JoinV1Request Pragma.Game.JoinV1Request", "GameRpc.JoinV1Response Pragma.Game.JoinV1Response",
            "GameRpc.LeftV1Notification Pragma.Game.LeftV1Notification", "PartyRpc.InviteV1Request Pragma.Party.InviteV1Request",
            "PartyRpc.InviteV1Response Pragma.Party.InviteV1Response", "PartyRpc.InvitedV1Notification Pragma.Party.InvitedV1Notification"
        ), entries)
        assertTrue(UnitySdkGenerator().generate("sdk-unity", request(noApi)).none())
    }

    @Test
    fun `the C++ core ties backend names to the protobuf classes`() {
        val out = CoreSdkGenerator().generate("sdk-cpp", request(PARTY, ENUMS, GAME)).byName()

        val specializations = out.getValue("sdk-cpp/generated_type_specializations.tpp")
        val traits = out.getValue("sdk-cpp/rpc_type_traits.cpp")
        for (file in listOf(specializations, traits)) {
            // The includes follow request order, party before game, and no enums header lies
            // between them because ENUMS holds no API messages.
            assertContains(file, "#include \"party/partyRpc.pb.h\"\n#include \"game/gameRpc.pb.h\"")
        }
        assertContains(specializations, "struct RpcTypeTraits<pragma::game::JoinV1Request>\n{\n    static constexpr const char* BackendName = \"GameRpc.JoinV1Request\";")
        // Group 1 is the backend name and group 2 the class whose descriptor() is registered.
        val entries = Regex("\\{ \"(.+)\", (.+)::descriptor\\(\\) }").entriesIn(traits)
        assertEquals(listOf(
            "GameRpc.JoinV1Request pragma::game::JoinV1Request", "GameRpc.JoinV1Response pragma::game::JoinV1Response",
            "GameRpc.LeftV1Notification pragma::game::LeftV1Notification", "PartyRpc.InviteV1Request pragma::party::InviteV1Request",
            "PartyRpc.InviteV1Response pragma::party::InviteV1Response", "PartyRpc.InvitedV1Notification pragma::party::InvitedV1Notification"
        ), entries)
        assertTrue(CoreSdkGenerator().generate("sdk-cpp", request(noApi)).none())
    }
}
