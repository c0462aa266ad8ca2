package net.melraro.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class VectorProto {
    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{
            "\n" +
            "\f" +
            "vector.proto\"4\n" +
            "\u0006Vector\u0012\t\n" +
            "\u0001x\u0018\u0001 \u0001(\u0002\u0012\t\n" +
            "\u0001y\u0018\u0002 \u0001(\u0002\u0012\t\n" +
            "\u0001z\u0018\u0003 \u0001(\u0002\u0012\t\n" +
            "\u0001w\u0018\u0004 \u0001(\u0002B\rB\u000bVectorProto"}, new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(descriptor, new String[]{"X", "Y", "Z", "W"});

    private VectorProto() {}

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {}

    public static final class Vector extends GeneratedMessageV3 implements VectorProto.VectorOrBuilder {
        private static final Vector DEFAULT_INSTANCE = new Vector();

        @Deprecated
        public static final Parser<Vector> PARSER = new AbstractParser<Vector>() {
            public VectorProto.Vector parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new VectorProto.Vector(input, extensionRegistry);
            }
        };

        public static final int X_FIELD_NUMBER = 1;

        private float x_;

        public static final int Y_FIELD_NUMBER = 2;

        private float y_;

        public static final int Z_FIELD_NUMBER = 3;

        private float z_;

        public static final int W_FIELD_NUMBER = 4;

        private float w_;

        private byte memoizedIsInitialized = -1;

        private static final long serialVersionUID = 0L;

        private int bitField0_;

        private Vector(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private Vector() {}

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new Vector();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Vector(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            try {
                boolean done = false;
                while (!done) {
                    boolean allowedUnknown;
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 13:
                            this.bitField0_ |= 1;
                            this.x_ = input.readFloat();
                            break;
                        case 21:
                            this.bitField0_ |= 2;
                            this.y_ = input.readFloat();
                            break;
                        case 29:
                            this.bitField0_ |= 4;
                            this.z_ = input.readFloat();
                            break;
                        case 37:
                            this.bitField0_ |= 8;
                            this.w_ = input.readFloat();
                            break;
                        default:
                            allowedUnknown = parseUnknownField(input, unknownFields, extensionRegistry, tag);
                            if (!allowedUnknown)
                                done = true;
                            break;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e) {
                throw (new InvalidProtocolBufferException(e))
                        .setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return VectorProto.descriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return VectorProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(VectorProto.Vector.class, VectorProto.Vector.Builder.class);
        }

        public boolean hasX() {
            return ((this.bitField0_ & 0x1) != 0);
        }

        public float getX() {
            return this.x_;
        }

        public boolean hasY() {
            return ((this.bitField0_ & 0x2) != 0);
        }

        public float getY() {
            return this.y_;
        }

        public boolean hasZ() {
            return ((this.bitField0_ & 0x4) != 0);
        }

        public float getZ() {
            return this.z_;
        }

        public boolean hasW() {
            return ((this.bitField0_ & 0x8) != 0);
        }

        public float getW() {
            return this.w_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1)
                return true;
            if (isInitialized == 0)
                return false;
            this.memoizedIsInitialized = 1;
            return true;
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 0x1) != 0)
                output.writeFloat(1, this.x_);
            if ((this.bitField0_ & 0x2) != 0)
                output.writeFloat(2, this.y_);
            if ((this.bitField0_ & 0x4) != 0)
                output.writeFloat(3, this.z_);
            if ((this.bitField0_ & 0x8) != 0)
                output.writeFloat(4, this.w_);
            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1)
                return size;
            size = 0;
            if ((this.bitField0_ & 0x1) != 0)
                size += CodedOutputStream.computeFloatSize(1, this.x_);
            if ((this.bitField0_ & 0x2) != 0)
                size += CodedOutputStream.computeFloatSize(2, this.y_);
            if ((this.bitField0_ & 0x4) != 0)
                size += CodedOutputStream.computeFloatSize(3, this.z_);
            if ((this.bitField0_ & 0x8) != 0)
                size += CodedOutputStream.computeFloatSize(4, this.w_);
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof Vector))
                return super.equals(obj);
            Vector other = (Vector)obj;
            if (hasX() != other.hasX())
                return false;
            if (hasX() &&
                    Float.floatToIntBits(getX()) != Float.floatToIntBits(other
                            .getX()))
                return false;
            if (hasY() != other.hasY())
                return false;
            if (hasY() &&
                    Float.floatToIntBits(getY()) != Float.floatToIntBits(other
                            .getY()))
                return false;
            if (hasZ() != other.hasZ())
                return false;
            if (hasZ() &&
                    Float.floatToIntBits(getZ()) != Float.floatToIntBits(other
                            .getZ()))
                return false;
            if (hasW() != other.hasW())
                return false;
            if (hasW() &&
                    Float.floatToIntBits(getW()) != Float.floatToIntBits(other
                            .getW()))
                return false;
            if (!this.unknownFields.equals(other.unknownFields))
                return false;
            return true;
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0)
                return this.memoizedHashCode;
            int hash = 41;
            hash = hash * 19 + getDescriptor().hashCode();
            if (hasX()) {
                hash = hash * 37 + 1;
                hash = hash * 53 + Float.floatToIntBits(
                        getX());
            }
            if (hasY()) {
                hash = hash * 37 + 2;
                hash = hash * 53 + Float.floatToIntBits(
                        getY());
            }
            if (hasZ()) {
                hash = hash * 37 + 3;
                hash = hash * 53 + Float.floatToIntBits(
                        getZ());
            }
            if (hasW()) {
                hash = hash * 37 + 4;
                hash = hash * 53 + Float.floatToIntBits(
                        getW());
            }
            hash = hash * 29 + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static Vector parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data);
        }

        public static Vector parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data, extensionRegistry);
        }

        public static Vector parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data);
        }

        public static Vector parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data, extensionRegistry);
        }

        public static Vector parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data);
        }

        public static Vector parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Vector)PARSER.parseFrom(data, extensionRegistry);
        }

        public static Vector parseFrom(InputStream input) throws IOException {
            return (Vector)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Vector parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Vector)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static Vector parseDelimitedFrom(InputStream input) throws IOException {
            return (Vector)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static Vector parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Vector)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static Vector parseFrom(CodedInputStream input) throws IOException {
            return (Vector)GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static Vector parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Vector)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(Vector prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder() {
            return (this == DEFAULT_INSTANCE) ? new Builder() : (new Builder())
                    .mergeFrom(this);
        }

        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        public static Vector getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Vector> parser() {
            return PARSER;
        }

        public Parser<Vector> getParserForType() {
            return PARSER;
        }

        public Vector getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements VectorProto.VectorOrBuilder {
            private int bitField0_;

            private float x_;

            private float y_;

            private float z_;

            private float w_;

            public static final Descriptors.Descriptor getDescriptor() {
                return VectorProto.descriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return VectorProto.fieldAccessorTable
                        .ensureFieldAccessorsInitialized(VectorProto.Vector.class, VectorProto.Vector.Builder.class);
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean bool = GeneratedMessageV3.alwaysUseFieldBuilders;
            }

            public Builder clear() {
                super.clear();
                this.x_ = 0.0F;
                this.bitField0_ &= 0xFFFFFFFE;
                this.y_ = 0.0F;
                this.bitField0_ &= 0xFFFFFFFD;
                this.z_ = 0.0F;
                this.bitField0_ &= 0xFFFFFFFB;
                this.w_ = 0.0F;
                this.bitField0_ &= 0xFFFFFFF7;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return VectorProto.descriptor;
            }

            public VectorProto.Vector getDefaultInstanceForType() {
                return VectorProto.Vector.getDefaultInstance();
            }

            public VectorProto.Vector build() {
                VectorProto.Vector result = buildPartial();
                if (!result.isInitialized())
                    throw newUninitializedMessageException(result);
                return result;
            }

            public VectorProto.Vector buildPartial() {
                VectorProto.Vector result = new VectorProto.Vector(this);
                int from_bitField0_ = this.bitField0_;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) != 0) {
                    result.x_ = this.x_;
                    to_bitField0_ |= 0x1;
                }
                if ((from_bitField0_ & 0x2) != 0) {
                    result.y_ = this.y_;
                    to_bitField0_ |= 0x2;
                }
                if ((from_bitField0_ & 0x4) != 0) {
                    result.z_ = this.z_;
                    to_bitField0_ |= 0x4;
                }
                if ((from_bitField0_ & 0x8) != 0) {
                    result.w_ = this.w_;
                    to_bitField0_ |= 0x8;
                }
                result.bitField0_ = to_bitField0_;
                onBuilt();
                return result;
            }

            public Builder clone() {
                return (Builder)super.clone();
            }

            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.setField(field, value);
            }

            public Builder clearField(Descriptors.FieldDescriptor field) {
                return (Builder)super.clearField(field);
            }

            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return (Builder)super.clearOneof(oneof);
            }

            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return (Builder)super.setRepeatedField(field, index, value);
            }

            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return (Builder)super.addRepeatedField(field, value);
            }

            public Builder mergeFrom(Message other) {
                if (other instanceof VectorProto.Vector)
                    return mergeFrom((VectorProto.Vector)other);
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(VectorProto.Vector other) {
                if (other == VectorProto.Vector.getDefaultInstance())
                    return this;
                if (other.hasX())
                    setX(other.getX());
                if (other.hasY())
                    setY(other.getY());
                if (other.hasZ())
                    setZ(other.getZ());
                if (other.hasW())
                    setW(other.getW());
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                VectorProto.Vector parsedMessage = null;
                try {
                    parsedMessage = (VectorProto.Vector)VectorProto.Vector.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (VectorProto.Vector)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null)
                        mergeFrom(parsedMessage);
                }
                return this;
            }

            public boolean hasX() {
                return ((this.bitField0_ & 0x1) != 0);
            }

            public float getX() {
                return this.x_;
            }

            public Builder setX(float value) {
                this.x_ = value;
                this.bitField0_ |= 0x1;
                onChanged();
                return this;
            }

            public Builder clearX() {
                this.bitField0_ &= 0xFFFFFFFE;
                this.x_ = 0.0F;
                onChanged();
                return this;
            }

            public boolean hasY() {
                return ((this.bitField0_ & 0x2) != 0);
            }

            public float getY() {
                return this.y_;
            }

            public Builder setY(float value) {
                this.y_ = value;
                this.bitField0_ |= 0x2;
                onChanged();
                return this;
            }

            public Builder clearY() {
                this.bitField0_ &= 0xFFFFFFFD;
                this.y_ = 0.0F;
                onChanged();
                return this;
            }

            public boolean hasZ() {
                return ((this.bitField0_ & 0x4) != 0);
            }

            public float getZ() {
                return this.z_;
            }

            public Builder setZ(float value) {
                this.z_ = value;
                this.bitField0_ |= 0x4;
                onChanged();
                return this;
            }

            public Builder clearZ() {
                this.bitField0_ &= 0xFFFFFFFB;
                this.z_ = 0.0F;
                onChanged();
                return this;
            }

            public boolean hasW() {
                return ((this.bitField0_ & 0x8) != 0);
            }

            public float getW() {
                return this.w_;
            }

            public Builder setW(float value) {
                this.w_ = value;
                this.bitField0_ |= 0x8;
                onChanged();
                return this;
            }

            public Builder clearW() {
                this.bitField0_ &= 0xFFFFFFF7;
                this.w_ = 0.0F;
                onChanged();
                return this;
            }

            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.setUnknownFields(unknownFields);
            }

            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return (Builder)super.mergeUnknownFields(unknownFields);
            }
        }
    }

    public static interface VectorOrBuilder extends MessageOrBuilder {
        boolean hasX();

        float getX();

        boolean hasY();

        float getY();

        boolean hasZ();

        float getZ();

        boolean hasW();

        float getW();
    }
}
