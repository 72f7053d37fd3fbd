/*
 * Checks the plugin entry points the way protoc drives them: a CodeGeneratorRequest built from
 * text-format descriptors goes in on System.in, and the CodeGeneratorResponse is parsed back from
 * whatever main wrote to System.out. The real streams are captured when the test instance is built
 * and put back after each test, so the swaps made by runAsProtoc never reach later tests. A
 * failure thrown by main is returned beside the response, because the error must already be
 * written out before the run fails.
 */
import com.google.protobuf.compiler.PluginProtos.CodeGeneratorResponse
import pragma.protoc.plugin.custom.ENUMS
import pragma.protoc.plugin.custom.GAME
import pragma.protoc.plugin.custom.request
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals

class RunPluginsTest {
    /**
     * Captured at construction, before any test replaces the streams, so restore always has the
     * originals.
     */
    private val stdin = System.`in`
    private val stdout = System.out

    @AfterTest
    fun restore() {
        System.setIn(stdin)
        System.setOut(stdout)
    }

    /** Runs a plugin's main as protoc does, with the request on stdin; returns what it wrote to stdout. */
    private fun runAsProtoc(vararg files: String, main: () -> Unit): Pair<CodeGeneratorResponse, Throwable?> {
        val out = ByteArrayOutputStream()
        System.setIn(ByteArrayInputStream(request(*files).toByteArray()))
        System.setOut(PrintStream(out))
        // runCatching keeps a thrown failure from ending the test, so the response written before
        // the throw can still be parsed.
        val failure = runCatching(main).exceptionOrNull()
        return Pair(CodeGeneratorResponse.parseFrom(out.toByteArray()), failure)
    }

    @Test
    fun `a request in gives the plugins' files out`() {
        val (sdk, _) = runAsProtoc(ENUMS, GAME) { SdkMain.main(arrayOf()) }
        // error is a proto2 optional string, so "" means the plugin set no error.
        assertEquals("", sdk.error)
        assertEquals(setOf(
            "sdk-unreal4/PragmaEnumsDto.h", "sdk-unreal4/PragmaGameRpcDto.h", "sdk-unreal4/PragmaGameRpcDto.cpp", "sdk-unreal4/PragmaGeneratedRtti.cpp",
            "sdk-unreal4/PragmaGameServiceRaw.h", "sdk-unreal4/PragmaGameServiceRaw.cpp", "sdk-unreal4/PragmaGeneratedTypes.h",
            "sdk-unity/GeneratedTypes.generated.cs", "sdk-cpp/generated_type_specializations.tpp", "sdk-cpp/rpc_type_traits.cpp"
        ), sdk.fileList.map { it.name }.toSet())

        val (java, _) = runAsProtoc(GAME) { JavaPostMain.main(arrayOf()) }
        assertEquals(6, java.fileCount)
    }

    @Test
    fun `a failing plugin leaves its error in the response and fails the run`() {
        val (response, failure) = runAsProtoc(GAME) { SdkMain.main(arrayOf()) }
        assertContains(response.error, "Unknown type '.pragma.other.Mode'")
        assertContains(failure!!.message!!, "Failed to run custom plugin")
    }
}
