package pragma.protoc.plugin.custom

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class JavaPostGeneratorTest {
    /**
     * JoinRequest has no version, so it gets nothing; the four versioned messages times two
     * insertion points give the eight files expected below.
     */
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
        // Counted apart from the set comparison, since a set would hide a duplicated entry.
        assertEquals(8, files.count())
    }

    @Test
    fun `ignored packages and multiple-file output are left alone`() {
        assertTrue(JavaPostGenerator("pragma.ga").generate("java-post", request(game)).none())
        val multiple = game.replace("package: \"pragma.game\"", "package: \"pragma.game\" options { java_multiple_files: true }")
        assertTrue(JavaPostGenerator("").generate("java-post", request(multiple)).none())
    }

    @Test
    fun `insertion points name the outer class file that protoc writes`() {
        val message = "message_type { name: \"JoinV1Request\" }"
        // Each file maps to its expected path: game_rpc2x becomes GameRpc2X, java_package replaces
        // the package directories, java_outer_classname is used as given, and a nested Party that
        // clashes with the file's class name pushes it to PartyOuterClass.
        mapOf(
            "name: \"a/game_rpc2x.proto\" package: \"p\" $message" to "p/GameRpc2X.java",
            "name: \"shop.proto\" package: \"p\" options { java_package: \"com.shop\" } $message" to "com/shop/Shop.java",
            "name: \"shop.proto\" package: \"p\" options { java_outer_classname: \"Named\" } $message" to "p/Named.java",
            "name: \"party.proto\" package: \"p\" message_type { name: \"Outer\" nested_type { name: \"Party\" } } $message"
                to "p/PartyOuterClass.java",
        ).forEach { (file, path) ->
            val files = JavaPostGenerator("").generate("java-post", request(file))
            assertEquals(setOf(path), files.map { it.name }.toSet(), file)
        }
        // With no package, the file sits at the root and the insertion points name the bare
        // message.
        val noPackage = JavaPostGenerator("").generate("java-post", request("name: \"hi.proto\" $message"))
        assertEquals(setOf("Hi.java"), noPackage.map { it.name }.toSet())
        assertEquals(setOf("interface_extends:JoinV1Request", "message_implements:JoinV1Request"), noPackage.map { it.insertionPoint }.toSet())
    }
}
