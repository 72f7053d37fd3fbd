package pragma;

// source: pragmaOptions.proto

public final class PragmaOptions {
  /**
   * The class only holds static members, and the private constructor keeps it from being
   * instantiated.
   */
  private PragmaOptions() {}
  /**
   * Adds all six extensions to a lite registry. Options parsed with that registry then yield typed
   * values for field numbers such as 50000 on MessageOptions or 50101 on FileOptions.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
    registry.add(pragma.PragmaOptions.pragmaMessageType);
    registry.add(pragma.PragmaOptions.pragmaSessionType);
    registry.add(pragma.PragmaOptions.unrealTypeName);
    registry.add(pragma.PragmaOptions.unrealEnumName);
    registry.add(pragma.PragmaOptions.unrealNamespace);
    registry.add(pragma.PragmaOptions.backendType);
  }

  /**
   * ExtensionRegistry is a subclass of ExtensionRegistryLite, so the cast only selects the other
   * overload, and the registration list is kept in one place.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code pragma.PragmaMessageType}
   */
  public enum PragmaMessageType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>INTERNAL = 0;</code>
     */
    INTERNAL(0),
    /**
     * <code>REQUEST = 1;</code>
     */
    REQUEST(1),
    /**
     * <code>RESPONSE = 2;</code>
     */
    RESPONSE(2),
    /**
     * <code>NOTIFICATION = 3;</code>
     */
    NOTIFICATION(3),
    /**
     * UNRECOGNIZED holds -1 and comes last, so the real constants keep ordinals 0 to 3, which line
     * up with the descriptor's value indexes.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>INTERNAL = 0;</code>
     */
    public static final int INTERNAL_VALUE = 0;
    /**
     * <code>REQUEST = 1;</code>
     */
    public static final int REQUEST_VALUE = 1;
    /**
     * <code>RESPONSE = 2;</code>
     */
    public static final int RESPONSE_VALUE = 2;
    /**
     * <code>NOTIFICATION = 3;</code>
     */
    public static final int NOTIFICATION_VALUE = 3;


    /**
     * UNRECOGNIZED has no wire number, so asking for one throws instead of returning -1.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PragmaMessageType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static PragmaMessageType forNumber(int value) {
      // Unknown numbers give null, not UNRECOGNIZED. For example, forNumber(7) returns null, so
      // callers must check the result.
      switch (value) {
        case 0: return INTERNAL;
        case 1: return REQUEST;
        case 2: return RESPONSE;
        case 3: return NOTIFICATION;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PragmaMessageType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * The protobuf runtime uses this map to turn wire numbers into constants. It delegates to
     * forNumber, so both lookups always agree.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PragmaMessageType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PragmaMessageType>() {
            public PragmaMessageType findValueByNumber(int number) {
              return PragmaMessageType.forNumber(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // Relies on the ordinal matching the descriptor's value index. REQUEST has ordinal 1 and
      // gets getValues().get(1), the REQUEST = 1 entry, so reordering the constants would return
      // the wrong descriptor.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 0 is this enum's position among the file's enum types. Indexes 1 and 2 belong to the
      // session and backend enums.
      return pragma.PragmaOptions.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * values() returns a new array on each call, so it is cached once for the index lookups in
     * valueOf.
     */
    private static final PragmaMessageType[] VALUES = values();

    public static PragmaMessageType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // Descriptors are compared by identity, so a value descriptor from another enum type is
      // rejected even when its index is in range.
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 maps to UNRECOGNIZED. Any other index picks the constant at that ordinal,
      // e.g. index 2 gives RESPONSE.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * The wire number, fixed at construction, that getNumber returns.
     */
    private final int value;

    private PragmaMessageType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pragma.PragmaSessionType}
   */
  public enum PragmaSessionType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>NONE = 0;</code>
     */
    NONE(0),
    /**
     * <code>PLAYER = 1;</code>
     */
    PLAYER(1),
    /**
     * <code>PARTNER = 2;</code>
     */
    PARTNER(2),
    /**
     * <code>OPERATOR = 3;</code>
     */
    OPERATOR(3),
    /**
     * <code>SERVICE = 4;</code>
     */
    SERVICE(4),
    /**
     * As in the message-type enum, UNRECOGNIZED is last, so ordinals 0 to 4 match the descriptor
     * indexes; SERVICE has ordinal 4 and value 4.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>NONE = 0;</code>
     */
    public static final int NONE_VALUE = 0;
    /**
     * <code>PLAYER = 1;</code>
     */
    public static final int PLAYER_VALUE = 1;
    /**
     * <code>PARTNER = 2;</code>
     */
    public static final int PARTNER_VALUE = 2;
    /**
     * <code>OPERATOR = 3;</code>
     */
    public static final int OPERATOR_VALUE = 3;
    /**
     * <code>SERVICE = 4;</code>
     */
    public static final int SERVICE_VALUE = 4;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PragmaSessionType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static PragmaSessionType forNumber(int value) {
      // Numbers outside 0 to 4 return null. For example, forNumber(5) gives null rather than
      // UNRECOGNIZED.
      switch (value) {
        case 0: return NONE;
        case 1: return PLAYER;
        case 2: return PARTNER;
        case 3: return OPERATOR;
        case 4: return SERVICE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PragmaSessionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PragmaSessionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PragmaSessionType>() {
            public PragmaSessionType findValueByNumber(int number) {
              return PragmaSessionType.forNumber(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // Ordinal-to-index mapping: PARTNER has ordinal 2, so it gets the third value descriptor,
      // PARTNER = 2.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return pragma.PragmaOptions.getDescriptor().getEnumTypes().get(1);
    }

    private static final PragmaSessionType[] VALUES = values();

    public static PragmaSessionType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // The identity check keeps a descriptor of another enum from indexing into this enum's
      // VALUES array.
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // A valid index picks the constant at that ordinal, e.g. index 1 gives PLAYER.
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private PragmaSessionType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code pragma.PragmaBackendType}
   */
  public enum PragmaBackendType
      implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>INVALID = 0;</code>
     */
    INVALID(0),
    /**
     * <code>SOCIAL = 1;</code>
     */
    SOCIAL(1),
    /**
     * <code>GAME = 2;</code>
     */
    GAME(2),
    /**
     * UNRECOGNIZED is last, so INVALID, SOCIAL and GAME keep ordinals 0, 1 and 2, matching their
     * descriptor indexes.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>INVALID = 0;</code>
     */
    public static final int INVALID_VALUE = 0;
    /**
     * <code>SOCIAL = 1;</code>
     */
    public static final int SOCIAL_VALUE = 1;
    /**
     * <code>GAME = 2;</code>
     */
    public static final int GAME_VALUE = 2;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PragmaBackendType valueOf(int value) {
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static PragmaBackendType forNumber(int value) {
      switch (value) {
        case 0: return INVALID;
        case 1: return SOCIAL;
        case 2: return GAME;
        // Any other number, including -1, returns null. Only a value descriptor with index -1 is
        // turned into UNRECOGNIZED by valueOf.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PragmaBackendType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PragmaBackendType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PragmaBackendType>() {
            public PragmaBackendType findValueByNumber(int number) {
              return PragmaBackendType.forNumber(number);
            }
          };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // GAME has ordinal 2 and gets getValues().get(2), the GAME = 2 entry.
      return getDescriptor().getValues().get(ordinal());
    }
    public final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // This enum sits at index 2, the last of the file's three enum types.
      return pragma.PragmaOptions.getDescriptor().getEnumTypes().get(2);
    }

    private static final PragmaBackendType[] VALUES = values();

    public static PragmaBackendType valueOf(
        com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // The VALUES array and the descriptor's value list share an order, so the index doubles as
      // an ordinal.
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private PragmaBackendType(int value) {
      this.value = value;
    }
  }

  /**
   * Field number 50000 on MessageOptions. The extension object below starts unbound and only
   * becomes usable after internalInit runs in the static block.
   */
  public static final int PRAGMA_MESSAGE_TYPE_FIELD_NUMBER = 50000;
  /**
   * <code>optional .pragma.PragmaMessageType pragma_message_type = 50000;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.MessageOptions,
      pragma.PragmaOptions.PragmaMessageType> pragmaMessageType = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        pragma.PragmaOptions.PragmaMessageType.class,
        null);
  /**
   * Number 50001, the next field on MessageOptions, carries the session type.
   */
  public static final int PRAGMA_SESSION_TYPE_FIELD_NUMBER = 50001;
  /**
   * <code>optional .pragma.PragmaSessionType pragma_session_type = 50001;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.MessageOptions,
      pragma.PragmaOptions.PragmaSessionType> pragmaSessionType = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        pragma.PragmaOptions.PragmaSessionType.class,
        null);
  /**
   * Number 50002 is the third MessageOptions extension, holding a string instead of an enum.
   */
  public static final int UNREAL_TYPE_NAME_FIELD_NUMBER = 50002;
  /**
   * <code>optional string unreal_type_name = 50002;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.MessageOptions,
      java.lang.String> unrealTypeName = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        java.lang.String.class,
        null);
  public static final int UNREAL_ENUM_NAME_FIELD_NUMBER = 50000;
  /**
   * <code>optional string unreal_enum_name = 50000;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.EnumOptions,
      java.lang.String> unrealEnumName = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        java.lang.String.class,
        null);
  /**
   * Numbers 50100 and 50101 both extend FileOptions, so they apply to a whole proto file rather
   * than to a single message or enum.
   */
  public static final int UNREAL_NAMESPACE_FIELD_NUMBER = 50100;
  /**
   * <code>optional string unreal_namespace = 50100;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.FileOptions,
      java.lang.String> unrealNamespace = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        java.lang.String.class,
        null);
  public static final int BACKEND_TYPE_FIELD_NUMBER = 50101;
  /**
   * <code>optional .pragma.PragmaBackendType backend_type = 50101;</code>
   */
  public static final
    com.google.protobuf.GeneratedMessage.GeneratedExtension<
      com.google.protobuf.DescriptorProtos.FileOptions,
      pragma.PragmaOptions.PragmaBackendType> backendType = com.google.protobuf.GeneratedMessage
          .newFileScopedGeneratedExtension(
        pragma.PragmaOptions.PragmaBackendType.class,
        null);

  /**
   * All three enums' getDescriptor calls go through this method, then index into the enum types of
   * the descriptor it returns.
   */
  public static com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * The static block below assigns this field once; it is not final, but nothing else in the class
   * writes it.
   */
  private static  com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor of the proto file, kept as escaped bytes inside strings. The enum
    // indexes and extension positions used elsewhere in this class come from this data, so any
    // edit to the types must stay consistent with it.
    java.lang.String[] descriptorData = {
      "\n\023pragmaOptions.proto\022\006pragma\032 google/pr" +
      "otobuf/descriptor.proto*N\n\021PragmaMessage" +
      "Type\022\014\n\010INTERNAL\020\000\022\013\n\007REQUEST\020\001\022\014\n\010RESPO" +
      "NSE\020\002\022\020\n\014NOTIFICATION\020\003*Q\n\021PragmaSessio" +
      "nType\022\010\n\004NONE\020\000\022\n\n\006PLAYER\020\001\022\013\n\007PARTNER\020\002" +
      "\022\014\n\010OPERATOR\020\003\022\013\n\007SERVICE\020\004*6\n\021PragmaBac" +
      "kendType\022\013\n\007INVALID\020\000\022\n\n\006SOCIAL\020\001\022\010\n\004GAM" +
      "E\020\002:Y\n\023pragma_message_type\022\037.google.prot" +
      "obuf.MessageOptions\030\320\206\003 \001(\0162\031.pragma.Pra" +
      "gmaMessageType:Y\n\023pragma_session_type\022\037." +
      "google.protobuf.MessageOptions\030\321\206\003 \001(\0162\031" +
      ".pragma.PragmaSessionType:;\n\020unreal_type" +
      "_name\022\037.google.protobuf.MessageOptions\030\322\206" +
      "\003 \001(\t:8\n\020unreal_enum_name\022\034.google.proto" +
      "buf.EnumOptions\030\320\206\003 \001(\t:8\n\020unreal_namespa" +
      "ce\022\034.google.protobuf.FileOptions\030\264\207\003 \001(\t:" +
      "O\n\014backend_type\022\034.google.protobuf.FileOp" +
      "tions\030\265\207\003 \001(\0162\031.pragma.PragmaBackendType" +
      "B\t\252\002\006Pragmab\006proto3"
    };
    // Builds the file descriptor and resolves its dependency on the standard descriptor types
    // passed in the array. This must finish before the internalInit calls, which read its
    // extension list.
    descriptor = com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.google.protobuf.Descriptors.FileDescriptor[] {
          com.google.protobuf.DescriptorProtos.getDescriptor(),
        });
    // Binds each extension by its position in the file's extension list, so the order 0 to 5 must
    // match the data above. The extension fields are declared above this static block, so they
    // already exist when these calls run.
    pragmaMessageType.internalInit(descriptor.getExtensions().get(0));
    pragmaSessionType.internalInit(descriptor.getExtensions().get(1));
    unrealTypeName.internalInit(descriptor.getExtensions().get(2));
    unrealEnumName.internalInit(descriptor.getExtensions().get(3));
    unrealNamespace.internalInit(descriptor.getExtensions().get(4));
    backendType.internalInit(descriptor.getExtensions().get(5));
    // The result is discarded, so the call only serves to make sure the DescriptorProtos class is
    // initialized.
    com.google.protobuf.DescriptorProtos.getDescriptor();
  }
}
