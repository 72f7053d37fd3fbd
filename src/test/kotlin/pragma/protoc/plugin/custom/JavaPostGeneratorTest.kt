package pragma.protoc.plugin.custom

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JavaPostGeneratorTest {
    private val game = """
        name: "game/gameRpc.proto" package: "pragma.game"
        message_type { name: "JoinV1Request" } message_type { name: "JoinV2Response" }
        message_type { name: "LeftV1Notification" } message_type { name: "ScoreV1Data" }
        message_type { name: "JoinRequest" }
    """

    @Test
    fun `versioned messages get their marker interface at both insertion points`() {
        val files = JavaPostGenerator("").generate("java-post", request(game))

        assertTrue(files.all { it.name == "pragma/game/GameRpc.java" })
        val inserted = files.map { it.insertionPoint to it.content }.toSet()
        val expected = listOf(
            "JoinV1Request" to "Request", "JoinV2Response" to "Response",
            "LeftV1Notification" to "Notification", "ScoreV1Data" to "Data"
        ).flatMap { (message, rpc) ->
            listOf("interface_extends", "message_implements").map { "$it:pragma.game.$message" to "pragma.rpc.$rpc," }
        }.toSet()
        assertEquals(expected, inserted)
        assertEquals(8, files.count())
    }

    @Test
    fun `ignored packages and multiple-file output are left alone`() {
        assertTrue(JavaPostGenerator("pragma.ga").generate("java-post", request(game)).none())
        val multiple = game.replace("package: \"pragma.game\"", "package: \"pragma.game\" options { java_multiple_files: true }")
        assertTrue(JavaPostGenerator("").generate("java-post", request(multiple)).none())
    }
}
