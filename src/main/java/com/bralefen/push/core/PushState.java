/*
 * Declares the integer push message types as interface constants, so any class can use them by
 * name, or by bare name if it implements the interface. Each constant's value is the number in its
 * name, with MINUS marking the two negative values. No value appears twice, and the declaration
 * order does not follow numeric order. In the shown code, the values 1, 22 to 26, 28 and 226 drive
 * PushMsgTogether, and 2 and 6 select the live trace id in PushStatistic. Both classes compare the
 * literal numbers, not these names.
 */
package com.bralefen.push.core;

/**
 * 推送消息类型取值
 */
public interface PushState {

	public final static int PUSH_STATE_MINUS_9999 = -9999;
	
	/**
	 * PushMsgTogether treats this as the follow case, gated by UserUtils.isOptionFollow.
	 */
	public final static int PUSH_STATE_1 = 1;
	/**
	 * Together with 6, makes PushStatistic.getTraceId use the mLiveid of a PushLiveBean.
	 */
	public final static int PUSH_STATE_2 = 2;

	/**
	 * Deprecated, like 5 and 7, so references to them trigger deprecation warnings when compiled.
	 */
	@Deprecated
	public final static int PUSH_STATE_4 = 4;
	@Deprecated
	public final static int PUSH_STATE_5 = 5;
	public final static int PUSH_STATE_6 = 6;
	@Deprecated
	public final static int PUSH_STATE_7 = 7;

	public final static int PUSH_STATE_21 = 21;

	/**
	 * PushMsgTogether merges this type into the praise notification.
	 */
	public final static int PUSH_STATE_22 = 22;

	/**
	 * PushMsgTogether merges this type into the forward notification.
	 */
	public final static int PUSH_STATE_23 = 23;

	/**
	 * Comment type: merged when the current user is the author, otherwise shown one by one.
	 */
	public final static int PUSH_STATE_24 = 24;

	/**
	 * PushMsgTogether gives this type the official title and fixed text.
	 */
	public final static int PUSH_STATE_25 = 25;
	
	/**
	 * Together with 28, this type is only checked against the message option in PushMsgTogether.
	 */
	public final static int PUSH_STATE_26 = 26;
	
	public final static int PUSH_STATE_27 = 27;

	public final static int PUSH_STATE_28 = 28;

	public final static int PUSH_STATE_32 = 32;

	public final static int PUSH_STATE_36 = 36;

	public final static int PUSH_STATE_39 = 39;

	public final static int PUSH_STATE_44 = 44;

	public final static int PUSH_STATE_45 = 45;

	public final static int PUSH_STATE_52 = 52;

	public final static int PUSH_STATE_60 = 60;

	public final static int PUSH_STATE_63 = 63;

	public final static int PUSH_STATE_67 = 67;

	public final static int PUSH_STATE_75 = 75;

	public final static int PUSH_STATE_70 = 70;

	public final static int PUSH_STATE_256 = 256;

	public final static int PUSH_STATE_257 = 257;

	public final static int PUSH_STATE_71 = 71;

	public final static int PUSH_STATE_83 = 83;

	public final static int PUSH_STATE_85 = 85;

	public final static int PUSH_STATE_93 = 93;

	public final static int PUSH_STATE_104 = 104;

	public final static int PUSH_STATE_117 = 117;

	public final static int PUSH_STATE_118 = 118;

	public final static int PUSH_STATE_126 = 126;
	public final static int PUSH_STATE_147 = 147;

	public final static int PUSH_STATE_150 = 150;

	public final static int PUSH_STATE_151 = 151;
	public final static int PUSH_STATE_152 = 152;

	public final static int PUSH_STATE_156 = 156;

	public final static int PUSH_STATE_183 = 183;

	public final static int PUSH_STATE_178 = 178;

	public final static int PUSH_STATE_158 = 158;
	public final static int PUSH_STATE_163 = 163;
	public final static int PUSH_STATE_164 = 164;
	public final static int PUSH_STATE_165 = 165;
	public final static int PUSH_STATE_166 = 166;
	public final static int PUSH_STATE_167 = 167;
	public final static int PUSH_STATE_168 = 168;
	public final static int PUSH_STATE_169 = 169;
	public final static int PUSH_STATE_170 = 170;
	public final static int PUSH_STATE_162 = 162;

	/**
	 * The -1 starting values of PushMsgTogether's counters are plain literals, not this constant.
	 */
	public final static int PUSH_STATE_MINUS_1 = -1;

	public final static int PUSH_STATE_172 = 172;

	public final static int PUSH_STATE_173 = 173;

	public final static int PUSH_STATE_175 = 175;

	public final static int PUSH_STATE_201 = 201;
	public final static int PUSH_STATE_213 = 213;

	public final static int PUSH_STATE_219 = 219;
	/**
	 * PushMsgTogether shows this type with its contents as text and an empty title, and records
	 * its id with the official ids.
	 */
	public final static int PUSH_STATE_226 = 226;

	public final static int PUSH_STATE_232 = 232;

	public final static int PUSH_STATE_233 = 233;

	public final static int PUSH_STATE_234 = 234;

	public final static int PUSH_STATE_235 = 235;

	public final static int PUSH_STATE_237 = 237;

	public final static int PUSH_STATE_239 = 239;

	public final static int PUSH_STATE_238 = 238;

	public final static int PUSH_STATE_246 = 246;

	public final static int PUSH_STATE_247 = 247;

	public final static int PUSH_STATE_248 = 248;

	public final static int PUSH_STATE_250 = 250;

	public final static int PUSH_STATE_252 = 252;

	public final static int PUSH_STATE_255 = 255;

	public final static int PUSH_STATE_253 = 253;

	public final static int PUSH_STATE_254 = 254;

	public final static int PUSH_STATE_251 = 251;

	public final static int PUSH_STATE_271 = 271;

	public final static int PUSH_STATE_269 = 269;

	public final static int PUSH_STATE_265 = 265;

	public final static int PUSH_STATE_261 = 261;

	public final static int PUSH_STATE_262 = 262;

	public final static int PUSH_STATE_260 = 260;

	/**
	 * The values from 301 up form a separate block declared in ascending order.
	 */
	public final static int PUSH_STATE_301 = 301;
	public final static int PUSH_STATE_302 = 302;
	public final static int PUSH_STATE_303 = 303;
	public final static int PUSH_STATE_304 = 304;
	public final static int PUSH_STATE_309 = 309;
	public final static int PUSH_STATE_310 = 310;
	public final static int PUSH_STATE_311 = 311;
	public final static int PUSH_STATE_314 = 314;
	public final static int PUSH_STATE_315 = 315;
	public final static int PUSH_STATE_316 = 316;
	public final static int PUSH_STATE_317 = 317;
	public final static int PUSH_STATE_318 = 318;
	public final static int PUSH_STATE_319 = 319;
}
