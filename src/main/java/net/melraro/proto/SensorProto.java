package net.melraro.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class SensorProto {
	private static Descriptors.FileDescriptor descriptor;
	private static final Descriptors.Descriptor sensorDescriptor;
	private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

	private SensorProto() {
	}

	public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
		registerAllExtensionsLite(extensionRegistry);
	}

	public static void registerAllExtensionsLite(ExtensionRegistryLite extensionRegistry) {
	}

	public interface SensorOrBuilder extends MessageOrBuilder {
		boolean hasDoor();

		SensorProto.Sensor.SwitchLevel getDoor();

		boolean hasHumidity();

		int getHumidity();

		boolean hasName();

		String getName();

		ByteString getNameBytes();

		boolean hasTemperature();

		double getTemperature();
	}

	public static final class Sensor extends GeneratedMessageV3 implements SensorProto.SensorOrBuilder {
		private static final long serialVersionUID = 0L;
		private int bitField0_;
		public static final int NAME_FIELD_NUMBER = 1;
		private volatile Object name;
		public static final int TEMPERATURE_FIELD_NUMBER = 2;
		private double temperature;
		public static final int HUMIDITY_FIELD_NUMBER = 3;
		private int humidity;
		public static final int DOOR_FIELD_NUMBER = 5;
		private int door;
		private byte memoizedIsInitialized;
		private static final Sensor DEFAULT_INSTANCE = new Sensor();
		@Deprecated
		public static final Parser<Sensor> PARSER = new AbstractParser<Sensor>() {
			@Override
			public Sensor parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
				return new Sensor(input, extensionRegistry);
			}
		};

		private Sensor(GeneratedMessageV3.Builder<?> builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
		}

		private Sensor() {
			this.memoizedIsInitialized = -1;
			this.name = "";
			this.door = 0;
		}

		protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
			return new Sensor();
		}

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		private Sensor(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			this();
			if(extensionRegistry == null) {
				throw new NullPointerException();
			} else {
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
				boolean done = false;

				try {
					while(!done) {
						int tag = input.readTag();
						ByteString bs;
						switch(tag) {
							case 0:
								done = true;
								break;
							case 10:
								bs = input.readBytes();
								this.bitField0_ |= 1;
								this.name = bs;
								break;
							case 17:
								this.bitField0_ |= 2;
								this.temperature = input.readDouble();
								break;
							case 24:
								this.bitField0_ |= 4;
								this.humidity = input.readInt32();
								break;
							case 40:
								int rawValue = input.readEnum();
								SensorProto.Sensor.SwitchLevel value = SensorProto.Sensor.SwitchLevel.valueOf(rawValue);
								if(value == null) {
									unknownFields.mergeVarintField(5, rawValue);
								} else {
									this.bitField0_ |= 8;
									this.door = rawValue;
								}
								break;
							default:
								if(!this.parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
									done = true;
								}
						}
					}
				} catch (InvalidProtocolBufferException e) {
					throw e.setUnfinishedMessage(this);
				} catch (IOException e) {
					throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
				} finally {
					this.unknownFields = unknownFields.build();
					this.makeExtensionsImmutable();
				}

			}
		}

		public static final Descriptors.Descriptor getDescriptor() {
			return SensorProto.sensorDescriptor;
		}

		protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
			return SensorProto.fieldAccessorTable.ensureFieldAccessorsInitialized(SensorProto.Sensor.class, SensorProto.Sensor.Builder.class);
		}

		@Override
		public boolean hasName() {
			return (this.bitField0_ & 1) != 0;
		}

		@Override
		public String getName() {
			Object ref = this.name;
			if(ref instanceof String) {
				return (String)ref;
			} else {
				ByteString bs = (ByteString)ref;
				String s = bs.toStringUtf8();
				if(bs.isValidUtf8()) {
					this.name = s;
				}

				return s;
			}
		}

		@Override
		public ByteString getNameBytes() {
			Object ref = this.name;
			if(ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String)ref);
				this.name = b;
				return b;
			} else {
				return (ByteString)ref;
			}
		}

		@Override
		public boolean hasTemperature() {
			return (this.bitField0_ & 2) != 0;
		}

		@Override
		public double getTemperature() {
			return this.temperature;
		}

		@Override
		public boolean hasHumidity() {
			return (this.bitField0_ & 4) != 0;
		}

		@Override
		public int getHumidity() {
			return this.humidity;
		}

		@Override
		public boolean hasDoor() {
			return (this.bitField0_ & 8) != 0;
		}

		@Override
		public SensorProto.Sensor.SwitchLevel getDoor() {
			SensorProto.Sensor.SwitchLevel result = SensorProto.Sensor.SwitchLevel.valueOf(this.door);
			return result == null ? SensorProto.Sensor.SwitchLevel.CLOSED : result;
		}

		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if(isInitialized == 1) {
				return true;
			} else if(isInitialized == 0) {
				return false;
			} else if(!this.hasName()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else if(!this.hasTemperature()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else if(!this.hasHumidity()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else if(!this.hasDoor()) {
				this.memoizedIsInitialized = 0;
				return false;
			} else {
				this.memoizedIsInitialized = 1;
				return true;
			}
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			if((this.bitField0_ & 1) != 0) {
				GeneratedMessageV3.writeString(output, 1, this.name);
			}

			if((this.bitField0_ & 2) != 0) {
				output.writeDouble(2, this.temperature);
			}

			if((this.bitField0_ & 4) != 0) {
				output.writeInt32(3, this.humidity);
			}

			if((this.bitField0_ & 8) != 0) {
				output.writeEnum(5, this.door);
			}

			this.unknownFields.writeTo(output);
		}

		public int getSerializedSize() {
			int size = this.memoizedSize;
			if(size != -1) {
				return size;
			} else {
				size = 0;
				if((this.bitField0_ & 1) != 0) {
					size += GeneratedMessageV3.computeStringSize(1, this.name);
				}

				if((this.bitField0_ & 2) != 0) {
					size += CodedOutputStream.computeDoubleSize(2, this.temperature);
				}

				if((this.bitField0_ & 4) != 0) {
					size += CodedOutputStream.computeInt32Size(3, this.humidity);
				}

				if((this.bitField0_ & 8) != 0) {
					size += CodedOutputStream.computeEnumSize(5, this.door);
				}

				size += this.unknownFields.getSerializedSize();
				this.memoizedSize = size;
				return size;
			}
		}

		@Override
		public boolean equals(Object obj) {
			if(obj == this) {
				return true;
			} else if(!(obj instanceof SensorProto.Sensor)) {
				return super.equals(obj);
			} else {
				SensorProto.Sensor other = (SensorProto.Sensor)obj;
				if(this.hasName() != other.hasName()) {
					return false;
				} else if(this.hasName() && !this.getName().equals(other.getName())) {
					return false;
				} else if(this.hasTemperature() != other.hasTemperature()) {
					return false;
				} else if(this.hasTemperature() && Double.doubleToLongBits(this.getTemperature()) != Double.doubleToLongBits(other.getTemperature())) {
					return false;
				} else if(this.hasHumidity() != other.hasHumidity()) {
					return false;
				} else if(this.hasHumidity() && this.getHumidity() != other.getHumidity()) {
					return false;
				} else if(this.hasDoor() != other.hasDoor()) {
					return false;
				} else if(this.hasDoor() && this.door != other.door) {
					return false;
				} else {
					return this.unknownFields.equals(other.unknownFields);
				}
			}
		}

		@Override
		public int hashCode() {
			if(this.memoizedHashCode != 0) {
				return this.memoizedHashCode;
			} else {
				int hash = 19;
				hash = 41 * hash + getDescriptor().hashCode();
				if(this.hasName()) {
					hash = 37 * hash + 1;
					hash = 53 * hash + this.getName().hashCode();
				}

				if(this.hasTemperature()) {
					hash = 37 * hash + 2;
					hash = 53 * hash + Internal.hashLong(Double.doubleToLongBits(this.getTemperature()));
				}

				if(this.hasHumidity()) {
					hash = 37 * hash + 3;
					hash = 53 * hash + this.getHumidity();
				}

				if(this.hasDoor()) {
					hash = 37 * hash + 5;
					hash = 53 * hash + this.door;
				}

				hash = 29 * hash + this.unknownFields.hashCode();
				this.memoizedHashCode = hash;
				return hash;
			}
		}

		public static SensorProto.Sensor parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SensorProto.Sensor parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SensorProto.Sensor parseFrom(ByteString data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SensorProto.Sensor parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SensorProto.Sensor parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static SensorProto.Sensor parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static SensorProto.Sensor parseFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static SensorProto.Sensor parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public static SensorProto.Sensor parseDelimitedFrom(InputStream input) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
		}

		public static SensorProto.Sensor parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
		}

		public static SensorProto.Sensor parseFrom(CodedInputStream input) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input);
		}

		public static SensorProto.Sensor parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
			return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
		}

		public SensorProto.Sensor.Builder newBuilderForType() {
			return newBuilder();
		}

		public static SensorProto.Sensor.Builder newBuilder() {
			return DEFAULT_INSTANCE.toBuilder();
		}

		public static SensorProto.Sensor.Builder newBuilder(SensorProto.Sensor prototype) {
			return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
		}

		public SensorProto.Sensor.Builder toBuilder() {
			return this == DEFAULT_INSTANCE?new SensorProto.Sensor.Builder():(new SensorProto.Sensor.Builder()).mergeFrom(this);
		}

		protected SensorProto.Sensor.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
			return new SensorProto.Sensor.Builder(parent);
		}

		public static SensorProto.Sensor getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public static Parser<SensorProto.Sensor> parser() {
			return PARSER;
		}

		public Parser<SensorProto.Sensor> getParserForType() {
			return PARSER;
		}

		public SensorProto.Sensor getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		public static enum SwitchLevel implements ProtocolMessageEnum {
			CLOSED(0),
			OPEN(1);

			public static final int CLOSED_VALUE = 0;
			public static final int OPEN_VALUE = 1;
			private static final Internal.EnumLiteMap<SensorProto.Sensor.SwitchLevel> internalValueMap = new Internal.EnumLiteMap<SensorProto.Sensor.SwitchLevel>() {
				@Override
				public SensorProto.Sensor.SwitchLevel findValueByNumber(int number) {
					return SensorProto.Sensor.SwitchLevel.forNumber(number);
				}
			};
			private static final SensorProto.Sensor.SwitchLevel[] VALUES = values();
			private final int value;

			public final int getNumber() {
				return this.value;
			}

			@Deprecated
			public static SensorProto.Sensor.SwitchLevel valueOf(int value) {
				return forNumber(value);
			}

			public static SensorProto.Sensor.SwitchLevel forNumber(int value) {
				switch(value) {
					case 0:
						return CLOSED;
					case 1:
						return OPEN;
					default:
						return null;
				}
			}

			public static Internal.EnumLiteMap<SensorProto.Sensor.SwitchLevel> internalGetValueMap() {
				return internalValueMap;
			}

			public final Descriptors.EnumValueDescriptor getValueDescriptor() {
				return (Descriptors.EnumValueDescriptor)getDescriptor().getValues().get(this.ordinal());
			}

			public final Descriptors.EnumDescriptor getDescriptorForType() {
				return getDescriptor();
			}

			public static final Descriptors.EnumDescriptor getDescriptor() {
				return (Descriptors.EnumDescriptor)SensorProto.Sensor.getDescriptor().getEnumTypes().get(0);
			}

			public static SensorProto.Sensor.SwitchLevel valueOf(Descriptors.EnumValueDescriptor desc) {
				if(desc.getType() != getDescriptor()) {
					throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
				} else {
					return VALUES[desc.getIndex()];
				}
			}

			private SwitchLevel(int value) {
				this.value = value;
			}
		}

		public static final class Builder extends GeneratedMessageV3.Builder<SensorProto.Sensor.Builder> implements SensorProto.SensorOrBuilder {
			private int bitField0_;
			private Object name;
			private double temperature;
			private int humidity;
			private int door;

			public static final Descriptors.Descriptor getDescriptor() {
				return SensorProto.sensorDescriptor;
			}

			protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
				return SensorProto.fieldAccessorTable.ensureFieldAccessorsInitialized(SensorProto.Sensor.class, SensorProto.Sensor.Builder.class);
			}

			private Builder(GeneratedMessageV3.BuilderParent parent) {
				super(parent);
				this.name = "";
				this.door = 0;
				this.maybeForceBuilderInitialization();
			}

			private Builder() {
				this.name = "";
				this.door = 0;
				this.maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
				boolean alwaysUse = SensorProto.Sensor.alwaysUseFieldBuilders;
			}

			@Override
			public SensorProto.Sensor.Builder clear() {
				super.clear();
				this.name = "";
				this.bitField0_ &= -2;
				this.temperature = 0.0D;
				this.bitField0_ &= -3;
				this.humidity = 0;
				this.bitField0_ &= -5;
				this.door = 0;
				this.bitField0_ &= -9;
				return this;
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return SensorProto.sensorDescriptor;
			}

			@Override
			public SensorProto.Sensor getDefaultInstanceForType() {
				return SensorProto.Sensor.getDefaultInstance();
			}

			@Override
			public SensorProto.Sensor build() {
				SensorProto.Sensor result = this.buildPartial();
				if(!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				} else {
					return result;
				}
			}

			@Override
			public SensorProto.Sensor buildPartial() {
				SensorProto.Sensor result = new SensorProto.Sensor(this);
				int from_bitField0_ = this.bitField0_;
				int to_bitField0_ = 0;
				if((from_bitField0_ & 1) != 0) {
					to_bitField0_ |= 1;
				}

				result.name = this.name;
				if((from_bitField0_ & 2) != 0) {
					result.temperature = this.temperature;
					to_bitField0_ |= 2;
				}

				if((from_bitField0_ & 4) != 0) {
					result.humidity = this.humidity;
					to_bitField0_ |= 4;
				}

				if((from_bitField0_ & 8) != 0) {
					to_bitField0_ |= 8;
				}

				result.door = this.door;
				result.bitField0_ = to_bitField0_;
				this.onBuilt();
				return result;
			}

			@Override
			public SensorProto.Sensor.Builder mergeFrom(Message other) {
				if(other instanceof SensorProto.Sensor) {
					return this.mergeFrom((SensorProto.Sensor)other);
				} else {
					super.mergeFrom(other);
					return this;
				}
			}

			public SensorProto.Sensor.Builder mergeFrom(SensorProto.Sensor other) {
				if(other == SensorProto.Sensor.getDefaultInstance()) {
					return this;
				} else {
					if(other.hasName()) {
						this.bitField0_ |= 1;
						this.name = other.name;
						this.onChanged();
					}

					if(other.hasTemperature()) {
						this.setTemperature(other.getTemperature());
					}

					if(other.hasHumidity()) {
						this.setHumidity(other.getHumidity());
					}

					if(other.hasDoor()) {
						this.setDoor(other.getDoor());
					}

					this.mergeUnknownFields(other.unknownFields);
					this.onChanged();
					return this;
				}
			}

			public final boolean isInitialized() {
				if(!this.hasName()) {
					return false;
				} else if(!this.hasTemperature()) {
					return false;
				} else if(!this.hasHumidity()) {
					return false;
				} else if(!this.hasDoor()) {
					return false;
				} else {
					return true;
				}
			}

			@Override
			public SensorProto.Sensor.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
				SensorProto.Sensor parsedMessage = null;

				try {
					parsedMessage = (SensorProto.Sensor)SensorProto.Sensor.PARSER.parsePartialFrom(input, extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (SensorProto.Sensor)e.getUnfinishedMessage();
					throw e.unwrapIOException();
				} finally {
					if(parsedMessage != null) {
						this.mergeFrom(parsedMessage);
					}

				}

				return this;
			}

			@Override
			public boolean hasName() {
				return (this.bitField0_ & 1) != 0;
			}

			@Override
			public String getName() {
				Object ref = this.name;
				if(!(ref instanceof String)) {
					ByteString bs = (ByteString)ref;
					String s = bs.toStringUtf8();
					if(bs.isValidUtf8()) {
						this.name = s;
					}

					return s;
				} else {
					return (String)ref;
				}
			}

			@Override
			public ByteString getNameBytes() {
				Object ref = this.name;
				if(ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String)ref);
					this.name = b;
					return b;
				} else {
					return (ByteString)ref;
				}
			}

			public SensorProto.Sensor.Builder setName(String value) {
				if(value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.name = value;
					this.onChanged();
					return this;
				}
			}

			public SensorProto.Sensor.Builder clearName() {
				this.bitField0_ &= -2;
				this.name = SensorProto.Sensor.getDefaultInstance().getName();
				this.onChanged();
				return this;
			}

			public SensorProto.Sensor.Builder setNameBytes(ByteString value) {
				if(value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 1;
					this.name = value;
					this.onChanged();
					return this;
				}
			}

			@Override
			public boolean hasTemperature() {
				return (this.bitField0_ & 2) != 0;
			}

			@Override
			public double getTemperature() {
				return this.temperature;
			}

			public SensorProto.Sensor.Builder setTemperature(double value) {
				this.bitField0_ |= 2;
				this.temperature = value;
				this.onChanged();
				return this;
			}

			public SensorProto.Sensor.Builder clearTemperature() {
				this.bitField0_ &= -3;
				this.temperature = 0.0D;
				this.onChanged();
				return this;
			}

			@Override
			public boolean hasHumidity() {
				return (this.bitField0_ & 4) != 0;
			}

			@Override
			public int getHumidity() {
				return this.humidity;
			}

			public SensorProto.Sensor.Builder setHumidity(int value) {
				this.bitField0_ |= 4;
				this.humidity = value;
				this.onChanged();
				return this;
			}

			public SensorProto.Sensor.Builder clearHumidity() {
				this.bitField0_ &= -5;
				this.humidity = 0;
				this.onChanged();
				return this;
			}

			@Override
			public boolean hasDoor() {
				return (this.bitField0_ & 8) != 0;
			}

			@Override
			public SensorProto.Sensor.SwitchLevel getDoor() {
				SensorProto.Sensor.SwitchLevel result = SensorProto.Sensor.SwitchLevel.valueOf(this.door);
				return result == null ? SensorProto.Sensor.SwitchLevel.CLOSED : result;
			}

			public SensorProto.Sensor.Builder setDoor(SensorProto.Sensor.SwitchLevel value) {
				if(value == null) {
					throw new NullPointerException();
				} else {
					this.bitField0_ |= 8;
					this.door = value.getNumber();
					this.onChanged();
					return this;
				}
			}

			public SensorProto.Sensor.Builder clearDoor() {
				this.bitField0_ &= -9;
				this.door = 0;
				this.onChanged();
				return this;
			}

			@Override
			public final SensorProto.Sensor.Builder setUnknownFields(UnknownFieldSet unknownFields) {
				return (SensorProto.Sensor.Builder)super.setUnknownFields(unknownFields);
			}

			@Override
			public final SensorProto.Sensor.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
				return (SensorProto.Sensor.Builder)super.mergeUnknownFields(unknownFields);
			}

			@Override
			public SensorProto.Sensor.Builder clone() {
				return (SensorProto.Sensor.Builder)super.clone();
			}

			@Override
			public SensorProto.Sensor.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
				return (SensorProto.Sensor.Builder)super.clearOneof(oneof);
			}

			@Override
			public SensorProto.Sensor.Builder clearField(Descriptors.FieldDescriptor field) {
				return (SensorProto.Sensor.Builder)super.clearField(field);
			}

			@Override
			public SensorProto.Sensor.Builder setField(Descriptors.FieldDescriptor field, Object value) {
				return (SensorProto.Sensor.Builder)super.setField(field, value);
			}

			@Override
			public SensorProto.Sensor.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
				return (SensorProto.Sensor.Builder)super.setRepeatedField(field, index, value);
			}

			@Override
			public SensorProto.Sensor.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
				return (SensorProto.Sensor.Builder)super.addRepeatedField(field, value);
			}
		}
	}

	public static final Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	static {
		String[] descriptorData = new String[]{"\n\fsensor.proto\"\u0085\u0001\n\u0006Sensor\u0012\f\n\u0004name\u0018\u0001 \u0002(\t\u0012\u0013\n\u000btemperature\u0018\u0002 \u0002(\u0001\u0012\u0010\n\bhumidity\u0018\u0003 \u0002(\u0005\u0012!\n\u0004door\u0018\u0005 \u0002(\u000e2\u0013.Sensor.SwitchLevel\"#\n\u000bSwitchLevel\u0012\n\n\u0006CLOSED\u0010\u0000\u0012\b\n\u0004OPEN\u0010\u0001B\rB\u000bSensorProto"};
		descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0]);
		sensorDescriptor = getDescriptor().getMessageTypes().get(0);
		fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(sensorDescriptor, new String[]{"Name", "Temperature", "Humidity", "Door"});
	}
}
