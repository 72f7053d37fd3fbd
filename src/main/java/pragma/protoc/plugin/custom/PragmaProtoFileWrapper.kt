/*
 * Reads a whole file as UTF-8 text after normalizing its path and making it absolute.
 */
package pragma.protoc.plugin.custom

import java.nio.file.Path

class PragmaProtoFileWrapper {

    fun read(path: String): String {
        val file = Path.of(path).normalize().toAbsolutePath().toFile()
        return file.readText()
    }
}
