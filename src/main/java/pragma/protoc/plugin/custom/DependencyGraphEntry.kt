package pragma.protoc.plugin.custom

import com.google.protobuf.DescriptorProtos.DescriptorProto

/**
 * Represents a protobuf message along with a fully qualified name based on the file package
 */
data class DependencyGraphEntry(val fullyQualifiedTypeName: String, val message: DescriptorProto) {
    /**
     * Equality and hash use only the name, so entries with the same name but different messages
     * count as one graph vertex.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DependencyGraphEntry) return false
        if (fullyQualifiedTypeName != other.fullyQualifiedTypeName) return false

        return true
    }

    override fun hashCode(): Int {
        return fullyQualifiedTypeName.hashCode()
    }
}
