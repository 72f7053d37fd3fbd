/*
 * Entry point that runs three SDK generators in one protoc run, each under its own target key;
 * only the Unreal generator gets the command-line arguments.
 */
import pragma.protoc.plugin.custom.CoreSdkGenerator
import pragma.protoc.plugin.custom.ProtocPlugin
import pragma.protoc.plugin.custom.UnitySdkGenerator
import pragma.protoc.plugin.custom.Unreal4SdkGenerator

class SdkMain {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val plugins = mapOf<String, ProtocPlugin>(
                    "sdk-unreal4" to Unreal4SdkGenerator(args),
                    "sdk-unity" to UnitySdkGenerator(),
                    "sdk-cpp" to CoreSdkGenerator()
            )
            runPlugins(plugins)
        }
    }
}
