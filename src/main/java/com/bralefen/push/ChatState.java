/*
 * Declares integer constants in two nested interfaces: Error holds one error code and ChatType
 * holds a long list of chat type numbers. Fields of an interface are implicitly public, static and
 * final. Because these are compile-time constants, the compiler copies their values into every
 * class that reads them. A changed value therefore only takes effect in callers that are
 * recompiled.
 */
package com.bralefen.push;

public interface ChatState {
	/**
	 * Nested interface holding the single error code, reached as ChatState.Error.errorCode.
	 */
	public interface Error {
		public static final int errorCode = 10001;
	}

	/**
	 * Each constant's name repeats its own value, so the name adds nothing beyond the number. The
	 * list is not in numeric order, so search the whole block for a value before adding one.
	 */
	public interface ChatType {
		public static final int chatType0 = 0;
		public static final int chatType3 = 3;
		public static final int chatType8 = 8;
		public static final int chatType9 = 9;
		public static final int chatType10 = 10;
		public static final int chatType11 = 11;
		public static final int chatType12 = 12;
		public static final int chatType14 = 14;
		public static final int chatType221 = 221;
		public static final int chatType1401 = 1401;
		public static final int chatType1402 = 1402;
		public static final int chatType16 = 16;
		public static final int chatType17 = 17;
		public static final int chatType18 = 18;
		public static final int chatType29 = 29;
		public static final int chatType60 = 60;
		public static final int chatType31 = 31;
		public static final int chatType33 = 33;
		public static final int chatType34 = 34;
		public static final int chatType35 = 35;
		public static final int chatType36 = 36;
		public static final int chatType37 = 37;
		public static final int chatType41 = 41;
		public static final int chatType43 = 43;
		public static final int chatType102 = 102;
		public static final int chatType51 = 51;
		public static final int chatType66 = 66;
		public static final int chatType68 = 68;
		public static final int chatType73 = 73;
		public static final int chatType55 = 55;
		public static final int chatType103 = 103;
		public static final int chatType57 = 57;
		public static final int chatType58 = 58;
		public static final int chatType62 = 62;
		public static final int chatType200 = 200;
		public static final int chatType80 = 80;
		public static final int chatType81 = 81;
		public static final int chatType84 = 84;
		public static final int chatType87 = 87;
		public static final int chatType88 = 88;
		public static final int chatType89 = 89;
		public static final int chatType90 = 90;
		public static final int chatType91 = 91;
		public static final int chatType160 = 160;
		public static final int chatType92 = 92;
		public static final int chatType94 = 94;
		public static final int chatType95 = 95;
		public static final int chatType98 = 98;
		public static final int chatType104 = 104;
		public static final int chatType105 = 105;
		public static final int chatType110 = 110;
		/**
		 * Values are not limited to a small range: this block holds five-digit constants, and
		 * negative ones follow below.
		 */
		public static final int chatType99999 = 99999;

        public static final int chatType99998 = 99998;
        public static final int chatType119 = 119;

        public static final int chatType123 = 123;
        /**
         * The Minus prefix stands for the sign, so chatTypeMinus101 holds -101.
         */
        public static final int chatTypeMinus101 = -101;

        public static final int chatTypeMinus102 = -102;
        public static final int chatType131 = 131;

        public static final int chatType134 = 134;
        public static final int chatType154 = 154;

        public static final int chatType217 = 217;
        public static final int chatType159 = 159;

        public static final int chatType174 = 174;
        public static final int chatType182 = 182;

        /**
         * This has the same value as chatType160 above. A switch cannot use both as case labels,
         * because duplicate case labels fail to compile, and any comparison treats them as one
         * type.
         */
        public static final int chatType160Alt = 160;
        public static final int chatType161 = 161;

        public static final int chatType162 = 162;
        public static final int chatType168 = 168;

        public static final int chatType170 = 170;
        public static final int chatType171 = 171;

        public static final int chatType172 = 172;
        public static final int chatType176 = 176;

        public static final int chatType209 = 209;
        public static final int chatType300 = 300;

        public static final int chatType302 = 302;
        public static final int chatType181 = 181;

        public static final int chatType193 = 193;
        public static final int chatType195 = 195;

        public static final int chatType236 = 236;
        public static final int chatType240 = 240;

        public static final int chatType245 = 245;
        public static final int chatType249 = 249;

        public static final int chatType255 = 255;
        public static final int chatType258 = 258;

        public static final int chatType259 = 259;
        public static final int chatType263 = 263;

        public static final int chatType266 = 266;
        public static final int chatType267 = 267;

        public static final int chatType268 = 268;
        public static final int chatType270 = 270;

        public static final int chatType308 = 308;
        public static final int chatType313 = 313;
	}
}
