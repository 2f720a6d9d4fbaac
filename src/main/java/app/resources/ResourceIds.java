/*
 * Holds fixed lookup data in two parts: int constants that give zero-based positions, and int
 * arrays of attribute ids that those positions are read from. A position constant only has meaning
 * together with the array it was laid out for, because the same position reads a different id in
 * each array. Nothing here runs logic or changes state. Every member is a public static final
 * field, set when the class is initialised. The ids inside every array rise strictly with no
 * repeats, and the position constants range from 0 to 64.
 */
package app.resources;

/**
 * Styleable attribute indices and the attribute id arrays they index into.
 */
public final class ResourceIds {

	/**
	 * Each ID_ constant is a position into one of the arrays below, not an id. Position 9 is the
	 * tenth slot, which in ATTRS_1 holds 2130968907. A position is only usable with an array that
	 * has more slots than its value, so 9 needs at least 10 ids. Reading it from a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ID_1 = 9;
	/**
	 * Each of these int fields is a compile-time constant, so the Java compiler copies its value
	 * into every class that reads it. After a value is changed here, each such class must be
	 * recompiled, or it goes on using the old number.
	 */
	public static final int ID_2 = 3;
	/**
	 * Position 15 needs an array of 16 or more ids. In shorter arrays such as ATTRS_5 with 6 ids
	 * or ATTRS_19 with 12, it falls past the end.
	 */
	public static final int ID_3 = 15;
	/**
	 * Position 0 is the first slot. It exists in every array here except ATTRS_4, which is empty.
	 * In a one-element array such as ATTRS_2, it is the only valid position.
	 */
	public static final int ID_4 = 0;
	/**
	 * Position 25 is the 26th slot. ATTRS_120 has exactly 26 ids, so there 25 selects its last id,
	 * 2130969598, and any larger position would overrun it.
	 */
	public static final int ID_5 = 25;
	public static final int ID_6 = 4;
	/**
	 * Position 58 lies past the end of most arrays. Only arrays with at least 59 ids can take it:
	 * ATTRS_18, ATTRS_35, ATTRS_36, ATTRS_38, ATTRS_61 and ATTRS_123.
	 */
	public static final int ID_7 = 58;
	public static final int ID_8 = 10;
	public static final int ID_9 = 4;
	public static final int ID_10 = 16;
	public static final int ID_11 = 1;
	public static final int ID_12 = 26;
	/**
	 * Many constants share a value: ID_4, ID_13 and ID_25 are all 0. Equal values therefore do not
	 * mean the same attribute, because each reads its own array. For the same reason, two
	 * constants with equal values cannot both be case labels in one switch, since Java rejects
	 * duplicate case constants.
	 */
	public static final int ID_13 = 0;
	public static final int ID_14 = 5;
	public static final int ID_15 = 59;
	public static final int ID_16 = 11;
	public static final int ID_17 = 5;
	public static final int ID_18 = 2;
	/**
	 * Position 29 is one past the last slot of ATTRS_1, whose 29 ids sit at positions 0 to 28. It
	 * is valid only in a longer array, such as ATTRS_26 with 42 ids.
	 */
	public static final int ID_19 = 29;
	public static final int ID_20 = 1;
	public static final int ID_21 = 6;
	/**
	 * Position 60 is in range only for the six arrays of 59 or more ids. In ATTRS_123 it is the
	 * fifth slot from the end. In ATTRS_61, 15 slots follow it.
	 */
	public static final int ID_22 = 60;
	public static final int ID_23 = 12;
	public static final int ID_24 = 6;
	public static final int ID_25 = 0;
	public static final int ID_26 = 30;
	public static final int ID_27 = 2;
	public static final int ID_28 = 7;
	public static final int ID_29 = 61;
	public static final int ID_30 = 0;
	public static final int ID_31 = 13;
	public static final int ID_32 = 7;
	public static final int ID_33 = 1;
	public static final int ID_34 = 31;
	public static final int ID_35 = 8;
	public static final int ID_36 = 62;
	public static final int ID_37 = 1;
	public static final int ID_38 = 14;
	public static final int ID_39 = 8;
	public static final int ID_40 = 0;
	public static final int ID_41 = 2;
	public static final int ID_42 = 0;
	public static final int ID_43 = 32;
	public static final int ID_44 = 0;
	public static final int ID_45 = 9;
	public static final int ID_46 = 63;
	public static final int ID_47 = 2;
	public static final int ID_48 = 15;
	public static final int ID_49 = 9;
	public static final int ID_50 = 1;
	public static final int ID_51 = 3;
	public static final int ID_52 = 1;
	public static final int ID_53 = 33;
	public static final int ID_54 = 1;
	public static final int ID_55 = 10;
	/**
	 * 64 is the largest position among these constants and needs at least 65 ids. ATTRS_123 has
	 * exactly 65, so there it reads the last id, 2130969558. Removing any id from that array would
	 * put 64 out of range.
	 */
	public static final int ID_56 = 64;
	public static final int ID_57 = 3;
	public static final int ID_58 = 16;
	public static final int ID_59 = 10;
	public static final int ID_60 = 4;
	public static final int ID_61 = 2;
	public static final int ID_62 = 2;
	public static final int ID_63 = 11;
	public static final int ID_64 = 4;
	public static final int ID_65 = 17;
	public static final int ID_66 = 11;
	public static final int ID_67 = 6;
	public static final int ID_68 = 3;
	public static final int ID_69 = 3;
	public static final int ID_70 = 12;
	public static final int ID_71 = 0;
	/**
	 * Position 5 is the last slot of each six-id array, such as ATTRS_5, ATTRS_8, ATTRS_44 and
	 * ATTRS_114. In ATTRS_5 it holds 2130969701.
	 */
	public static final int ID_72 = 5;
	public static final int ID_73 = 18;
	public static final int ID_74 = 12;
	public static final int ID_75 = 7;
	public static final int ID_76 = 4;
	public static final int ID_77 = 4;
	public static final int ID_78 = 13;
	public static final int ID_79 = 1;
	public static final int ID_80 = 6;
	public static final int ID_81 = 19;
	public static final int ID_82 = 13;
	public static final int ID_83 = 0;
	public static final int ID_84 = 8;
	public static final int ID_85 = 5;
	public static final int ID_86 = 14;
	public static final int ID_87 = 2;
	public static final int ID_88 = 7;
	public static final int ID_89 = 20;
	public static final int ID_90 = 14;
	public static final int ID_91 = 1;
	/**
	 * Removing an id from an array shifts every later id down one slot, so each position at or
	 * past the removed one then reads a different id. In ATTRS_1, dropping 2130968864 at position
	 * 3 makes position 9 read 2130968932 instead of 2130968907. Inserting an id shifts the other
	 * way.
	 */
	public static final int ID_92 = 9;
	public static final int ID_93 = 0;
	public static final int ID_94 = 6;
	public static final int ID_95 = 15;
	public static final int ID_96 = 8;
	public static final int ID_97 = 21;
	public static final int ID_98 = 15;
	public static final int ID_99 = 2;
	public static final int ID_100 = 1;
	public static final int ID_101 = 7;
	public static final int ID_102 = 16;
	public static final int ID_103 = 9;
	public static final int ID_104 = 22;
	public static final int ID_105 = 16;
	public static final int ID_106 = 0;
	public static final int ID_107 = 2;
	public static final int ID_108 = 0;
	public static final int ID_109 = 8;
	public static final int ID_110 = 17;
	public static final int ID_111 = 10;
	public static final int ID_112 = 23;
	public static final int ID_113 = 17;
	public static final int ID_114 = 1;
	public static final int ID_115 = 3;
	public static final int ID_116 = 9;
	public static final int ID_117 = 18;
	public static final int ID_118 = 11;
	public static final int ID_119 = 24;
	public static final int ID_120 = 18;
	public static final int ID_121 = 2;
	/**
	 * Position 4 overruns every array of four ids or fewer, such as ATTRS_10, ATTRS_12 and
	 * ATTRS_66, whose last valid position is 3.
	 */
	public static final int ID_122 = 4;
	public static final int ID_123 = 10;
	public static final int ID_124 = 19;
	public static final int ID_125 = 25;
	public static final int ID_126 = 19;
	public static final int ID_127 = 3;
	public static final int ID_128 = 5;
	public static final int ID_129 = 11;
	public static final int ID_130 = 20;
	public static final int ID_131 = 26;
	public static final int ID_132 = 20;
	public static final int ID_133 = 4;
	public static final int ID_134 = 6;
	public static final int ID_135 = 12;
	public static final int ID_136 = 21;
	public static final int ID_137 = 27;
	public static final int ID_138 = 21;
	public static final int ID_139 = 5;
	public static final int ID_140 = 7;
	public static final int ID_141 = 0;
	/**
	 * ATTRS_35 and ATTRS_38 begin with the same 13 ids at positions 0 to 12. At position 13 they
	 * part: ATTRS_35 holds 16843551 there and ATTRS_38 holds 16843189. A position taken from one
	 * of these two arrays therefore reads a different id in the other from 13 onward.
	 */
	public static final int ID_142 = 13;
	public static final int ID_143 = 22;
	public static final int ID_144 = 0;
	public static final int ID_145 = 28;
	public static final int ID_146 = 22;
	public static final int ID_147 = 6;
	public static final int ID_148 = 8;
	public static final int ID_149 = 14;
	public static final int ID_150 = 23;
	public static final int ID_151 = 1;
	public static final int ID_152 = 29;
	public static final int ID_153 = 7;
	public static final int ID_154 = 9;
	public static final int ID_155 = 0;
	public static final int ID_156 = 15;
	public static final int ID_157 = 24;
	public static final int ID_158 = 30;
	public static final int ID_159 = 0;
	public static final int ID_160 = 8;
	public static final int ID_161 = 10;
	public static final int ID_162 = 16;
	public static final int ID_163 = 25;
	public static final int ID_164 = 0;
	public static final int ID_165 = 31;
	public static final int ID_166 = 1;
	public static final int ID_167 = 9;
	public static final int ID_168 = 11;
	public static final int ID_169 = 17;
	public static final int ID_170 = 26;
	public static final int ID_171 = 1;
	/**
	 * Position 32 needs 33 or more ids. ATTRS_31 with 23 ids and ATTRS_125 with 30 are too short,
	 * while ATTRS_26 with 42 takes it.
	 */
	public static final int ID_172 = 32;
	public static final int ID_173 = 12;
	public static final int ID_174 = 0;
	public static final int ID_175 = 18;
	public static final int ID_176 = 27;
	public static final int ID_177 = 2;
	public static final int ID_178 = 33;
	public static final int ID_179 = 13;
	public static final int ID_180 = 1;
	public static final int ID_181 = 19;
	public static final int ID_182 = 28;
	public static final int ID_183 = 3;
	public static final int ID_184 = 34;
	public static final int ID_185 = 0;
	public static final int ID_186 = 2;
	public static final int ID_187 = 20;
	public static final int ID_188 = 29;
	public static final int ID_189 = 4;
	public static final int ID_190 = 35;
	public static final int ID_191 = 1;
	/**
	 * One id can sit at different positions in different arrays. 2130968966 is at position 0 of
	 * ATTRS_43, position 1 of ATTRS_44 and position 12 of ATTRS_1. A constant records a slot, not
	 * an id, so it cannot be moved to another array unchanged.
	 */
	public static final int ID_192 = 3;
	public static final int ID_193 = 21;
	public static final int ID_194 = 30;
	public static final int ID_195 = 5;
	public static final int ID_196 = 36;
	public static final int ID_197 = 0;
	public static final int ID_198 = 4;
	public static final int ID_199 = 22;
	public static final int ID_200 = 31;
	public static final int ID_201 = 6;
	public static final int ID_202 = 37;
	public static final int ID_203 = 1;
	public static final int ID_204 = 5;
	public static final int ID_205 = 23;
	public static final int ID_206 = 32;
	public static final int ID_207 = 7;
	public static final int ID_208 = 39;
	public static final int ID_209 = 0;
	public static final int ID_210 = 2;
	public static final int ID_211 = 6;
	public static final int ID_212 = 24;
	public static final int ID_213 = 33;
	public static final int ID_214 = 8;
	public static final int ID_215 = 40;
	public static final int ID_216 = 0;
	public static final int ID_217 = 1;
	public static final int ID_218 = 3;
	public static final int ID_219 = 7;
	public static final int ID_220 = 25;
	public static final int ID_221 = 34;
	/**
	 * Position 9 needs ten ids. ATTRS_50 and ATTRS_72 have exactly ten, so there it is the last
	 * slot, holding 2130969732 and 2130969155 respectively.
	 */
	public static final int ID_222 = 9;
	public static final int ID_223 = 41;
	public static final int ID_224 = 4;
	public static final int ID_225 = 8;
	public static final int ID_226 = 35;
	public static final int ID_227 = 10;
	public static final int ID_228 = 0;
	public static final int ID_229 = 0;
	public static final int ID_230 = 5;
	public static final int ID_231 = 9;
	public static final int ID_232 = 0;
	public static final int ID_233 = 36;
	public static final int ID_234 = 11;
	public static final int ID_235 = 0;
	public static final int ID_236 = 1;
	public static final int ID_237 = 1;
	public static final int ID_238 = 6;
	public static final int ID_239 = 1;
	public static final int ID_240 = 37;
	public static final int ID_241 = 12;
	/**
	 * Position 1 is the last slot of a two-element array such as ATTRS_6. ATTRS_74 and ATTRS_76
	 * both hold 2130969744 there.
	 */
	public static final int ID_242 = 1;
	public static final int ID_243 = 2;
	public static final int ID_244 = 7;
	public static final int ID_245 = 2;
	public static final int ID_246 = 38;
	public static final int ID_247 = 13;
	public static final int ID_248 = 2;
	public static final int ID_249 = 3;
	public static final int ID_250 = 0;
	public static final int ID_251 = 8;
	public static final int ID_252 = 3;
	public static final int ID_253 = 39;
	public static final int ID_254 = 14;
	public static final int ID_255 = 3;
	public static final int ID_256 = 0;
	public static final int ID_257 = 4;
	public static final int ID_258 = 1;
	public static final int ID_259 = 9;
	public static final int ID_260 = 4;
	public static final int ID_261 = 40;
	public static final int ID_262 = 0;
	public static final int ID_263 = 15;
	public static final int ID_264 = 4;
	public static final int ID_265 = 1;
	public static final int ID_266 = 5;
	public static final int ID_267 = 2;
	public static final int ID_268 = 10;
	public static final int ID_269 = 0;
	public static final int ID_270 = 5;
	/**
	 * Position 41 is the last slot of ATTRS_26, which has 42 ids, and there it holds 2130969663.
	 * Every array with more than 42 ids also accepts it.
	 */
	public static final int ID_271 = 41;
	public static final int ID_272 = 1;
	public static final int ID_273 = 16;
	public static final int ID_274 = 5;
	public static final int ID_275 = 6;
	public static final int ID_276 = 11;
	public static final int ID_277 = 1;
	public static final int ID_278 = 6;
	public static final int ID_279 = 42;
	public static final int ID_280 = 2;
	public static final int ID_281 = 17;
	public static final int ID_282 = 6;
	public static final int ID_283 = 0;
	public static final int ID_284 = 7;
	public static final int ID_285 = 0;
	public static final int ID_286 = 12;
	public static final int ID_287 = 2;
	public static final int ID_288 = 7;
	public static final int ID_289 = 43;
	public static final int ID_290 = 3;
	public static final int ID_291 = 1;
	/**
	 * Position 8 needs at least nine ids. ATTRS_20 has exactly nine, so there 8 is its last slot,
	 * holding 2130969720.
	 */
	public static final int ID_292 = 8;
	public static final int ID_293 = 1;
	public static final int ID_294 = 13;
	public static final int ID_295 = 3;
	public static final int ID_296 = 8;
	public static final int ID_297 = 44;
	public static final int ID_298 = 4;
	public static final int ID_299 = 2;
	public static final int ID_300 = 9;
	public static final int ID_301 = 2;
	public static final int ID_302 = 14;
	public static final int ID_303 = 4;
	public static final int ID_304 = 9;
	public static final int ID_305 = 45;
	public static final int ID_306 = 5;
	public static final int ID_307 = 0;
	public static final int ID_308 = 3;
	public static final int ID_309 = 10;
	public static final int ID_310 = 15;
	public static final int ID_311 = 5;
	public static final int ID_312 = 10;
	public static final int ID_313 = 46;
	public static final int ID_314 = 6;
	public static final int ID_315 = 0;
	public static final int ID_316 = 1;
	public static final int ID_317 = 4;
	public static final int ID_318 = 11;
	public static final int ID_319 = 16;
	public static final int ID_320 = 6;
	public static final int ID_321 = 12;
	public static final int ID_322 = 47;
	public static final int ID_323 = 7;
	public static final int ID_324 = 1;
	public static final int ID_325 = 5;
	public static final int ID_326 = 12;
	public static final int ID_327 = 0;
	public static final int ID_328 = 17;
	public static final int ID_329 = 7;
	public static final int ID_330 = 14;
	public static final int ID_331 = 48;
	public static final int ID_332 = 2;
	public static final int ID_333 = 0;
	public static final int ID_334 = 6;
	public static final int ID_335 = 13;
	public static final int ID_336 = 1;
	public static final int ID_337 = 18;
	public static final int ID_338 = 49;
	public static final int ID_339 = 3;
	public static final int ID_340 = 1;
	public static final int ID_341 = 7;
	/**
	 * Ids rise strictly within each array, so within one array a larger position always reads a
	 * larger id. In ATTRS_31, position 13 holds 2130969066 and position 14 holds 2130969313.
	 */
	public static final int ID_342 = 14;
	public static final int ID_343 = 2;
	public static final int ID_344 = 19;
	public static final int ID_345 = 0;
	public static final int ID_346 = 50;
	public static final int ID_347 = 0;
	public static final int ID_348 = 4;
	public static final int ID_349 = 2;
	public static final int ID_350 = 8;
	public static final int ID_351 = 15;
	public static final int ID_352 = 20;
	public static final int ID_353 = 51;
	public static final int ID_354 = 1;
	public static final int ID_355 = 5;
	public static final int ID_356 = 9;
	public static final int ID_357 = 16;
	public static final int ID_358 = 21;
	public static final int ID_359 = 0;
	public static final int ID_360 = 52;
	public static final int ID_361 = 2;
	public static final int ID_362 = 6;
	public static final int ID_363 = 0;
	public static final int ID_364 = 10;
	public static final int ID_365 = 19;
	public static final int ID_366 = 22;
	public static final int ID_367 = 1;
	public static final int ID_368 = 53;
	public static final int ID_369 = 7;
	public static final int ID_370 = 1;
	public static final int ID_371 = 11;
	public static final int ID_372 = 20;
	public static final int ID_373 = 23;
	public static final int ID_374 = 2;
	public static final int ID_375 = 54;
	public static final int ID_376 = 8;
	public static final int ID_377 = 2;
	public static final int ID_378 = 12;
	public static final int ID_379 = 24;
	public static final int ID_380 = 3;
	/**
	 * 57 is in range only for the same six long arrays as 58. The shortest of them, ATTRS_123 with
	 * 65 ids, leaves room for positions up to 64.
	 */
	public static final int ID_381 = 57;
	/**
	 * ATTRS_1 holds 29 ids at positions 0 to 28. To keep the strictly ascending order shared by
	 * every array here, a new id has to go where its value fits. That shifts every later slot by
	 * one and changes what each position at or past that slot reads.
	 */
	public static final int[] ATTRS_1 = {
		2130968651,
		2130968658,
		2130968659,
		2130968864,
		2130968865,
		2130968866,
		2130968867,
		2130968868,
		2130968869,
		2130968907,
		2130968932,
		2130968933,
		2130968966,
		2130969077,
		2130969084,
		2130969090,
		2130969091,
		2130969095,
		2130969115,
		2130969138,
		2130969265,
		2130969365,
		2130969419,
		2130969438,
		2130969439,
		2130969551,
		2130969555,
		2130969688,
		2130969701
	};
	/**
	 * A one-element array accepts only position 0. Its single id, 16842931, is also the first id
	 * of ATTRS_40, ATTRS_63 and ATTRS_94.
	 */
	public static final int[] ATTRS_2 = {
		16842931
	};
	/**
	 * Holds only 16843071, which is also the first id of ATTRS_25, so position 0 reads the same
	 * value in both arrays.
	 */
	public static final int[] ATTRS_3 = {
		16843071
	};
	/**
	 * Empty, with length 0. A loop over it runs zero times, and reading any position, even 0,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_4 = {};
	public static final int[] ATTRS_5 = {
		2130968651,
		2130968658,
		2130968801,
		2130969077,
		2130969555,
		2130969701
	};
	public static final int[] ATTRS_6 = {
		2130968992,
		2130969121
	};
	/**
	 * final fixes only the reference. The elements of this array and of every other array here can
	 * still be assigned at run time. Each array is a single shared object, so a write through any
	 * reference is seen by every reader of that field.
	 */
	public static final int[] ATTRS_7 = {
		16842994,
		2130968712,
		2130968713,
		2130969253,
		2130969254,
		2130969361,
		2130969501,
		2130969503
	};
	/**
	 * Holds the same six ids in the same order as ATTRS_114. They are two distinct array objects,
	 * so comparing the references with == gives false, while Arrays.equals gives true.
	 */
	public static final int[] ATTRS_8 = {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	public static final int[] ATTRS_9 = {
		16842960,
		16843161
	};
	public static final int[] ATTRS_10 = {
		16843161,
		16843849,
		16843850,
		16843851
	};
	public static final int[] ATTRS_11 = {
		16842964,
		16843919,
		16844096,
		2130968966,
		2130968993,
		2130969243,
		2130969244,
		2130969541
	};
	public static final int[] ATTRS_12 = {
		2130969535,
		2130969536,
		2130969538,
		2130969539
	};
	public static final int[] ATTRS_13 = {
		2130969239,
		2130969240,
		2130969241
	};
	public static final int[] ATTRS_14 = {
		16843033,
		2130969526,
		2130969686,
		2130969687
	};
	public static final int[] ATTRS_15 = {
		16843074,
		2130969682,
		2130969683,
		2130969684
	};
	public static final int[] ATTRS_16 = {
		16842804,
		16843117,
		16843118,
		16843119,
		16843120,
		16843666,
		16843667
	};
	public static final int[] ATTRS_17 = {
		16842804,
		2130968645,
		2130968646,
		2130968647,
		2130968648,
		2130968649,
		2130968945,
		2130968946,
		2130968947,
		2130968948,
		2130968950,
		2130968951,
		2130968952,
		2130968953,
		2130968970,
		2130969024,
		2130969055,
		2130969064,
		2130969165,
		2130969246,
		2130969603,
		2130969658
	};
	/**
	 * With 127 ids, ATTRS_18 is the longest array here, valid for positions 0 to 126. Position 126
	 * holds 2130969774. Every position constant in the class, at most 64, is in range for it.
	 */
	public static final int[] ATTRS_18 = {
		16842839,
		16842926,
		2130968578,
		2130968579,
		2130968580,
		2130968581,
		2130968582,
		2130968583,
		2130968584,
		2130968585,
		2130968586,
		2130968587,
		2130968588,
		2130968589,
		2130968590,
		2130968592,
		2130968593,
		2130968594,
		2130968595,
		2130968596,
		2130968597,
		2130968598,
		2130968599,
		2130968600,
		2130968601,
		2130968602,
		2130968603,
		2130968604,
		2130968605,
		2130968606,
		2130968607,
		2130968608,
		2130968609,
		2130968610,
		2130968615,
		2130968621,
		2130968622,
		2130968623,
		2130968624,
		2130968644,
		2130968687,
		2130968705,
		2130968706,
		2130968707,
		2130968708,
		2130968709,
		2130968715,
		2130968716,
		2130968749,
		2130968758,
		2130968814,
		2130968815,
		2130968816,
		2130968818,
		2130968819,
		2130968820,
		2130968821,
		2130968838,
		2130968840,
		2130968851,
		2130968879,
		2130968923,
		2130968928,
		2130968929,
		2130968935,
		2130968940,
		2130968957,
		2130968958,
		2130968962,
		2130968963,
		2130968965,
		2130969090,
		2130969109,
		2130969249,
		2130969250,
		2130969251,
		2130969252,
		2130969255,
		2130969256,
		2130969257,
		2130969258,
		2130969259,
		2130969260,
		2130969261,
		2130969262,
		2130969263,
		2130969393,
		2130969394,
		2130969395,
		2130969418,
		2130969420,
		2130969446,
		2130969448,
		2130969449,
		2130969450,
		2130969474,
		2130969479,
		2130969481,
		2130969482,
		2130969514,
		2130969515,
		2130969567,
		2130969626,
		2130969628,
		2130969629,
		2130969630,
		2130969632,
		2130969633,
		2130969634,
		2130969635,
		2130969646,
		2130969647,
		2130969703,
		2130969704,
		2130969706,
		2130969707,
		2130969750,
		2130969765,
		2130969766,
		2130969767,
		2130969768,
		2130969769,
		2130969770,
		2130969771,
		2130969772,
		2130969773,
		2130969774
	};
	public static final int[] ATTRS_19 = {
		2130968652,
		2130968662,
		2130968663,
		2130968665,
		2130968666,
		2130968667,
		2130969092,
		2130969093,
		2130969310,
		2130969372,
		2130969748,
		2130969749
	};
	public static final int[] ATTRS_20 = {
		16843065,
		2130969082,
		2130969116,
		2130969322,
		2130969493,
		2130969495,
		2130969715,
		2130969718,
		2130969720
	};
	public static final int[] ATTRS_21 = {
		2130968660,
		2130968966,
		2130969010,
		2130969011,
		2130969012,
		2130969013,
		2130969014,
		2130969085,
		2130969364,
		2130969386,
		2130969388,
		2130969389
	};
	public static final int[] ATTRS_22 = {
		16843072,
		2130969132
	};
	public static final int[] ATTRS_23 = {
		16843039,
		16843040,
		16843840,
		2130968660,
		2130968674,
		2130968675,
		2130968676,
		2130968677,
		2130968678,
		2130968680,
		2130968681,
		2130968682,
		2130969071,
		2130969386,
		2130969388,
		2130969389,
		2130969392,
		2130969486,
		2130969489
	};
	public static final int[] ATTRS_24 = {
		2130968628
	};
	public static final int[] ATTRS_25 = {
		16843071,
		16843072,
		2130968726,
		2130968727,
		2130968728,
		2130968730,
		2130968731,
		2130968732,
		2130968870,
		2130968871,
		2130968873,
		2130968874,
		2130968876
	};
	public static final int[] ATTRS_26 = {
		16842804,
		16842901,
		16842904,
		16842923,
		16843039,
		16843087,
		16843237,
		2130968752,
		2130968753,
		2130968756,
		2130968757,
		2130968759,
		2130968760,
		2130968761,
		2130968763,
		2130968764,
		2130968765,
		2130968766,
		2130968767,
		2130968768,
		2130968769,
		2130968774,
		2130968775,
		2130968776,
		2130968778,
		2130968794,
		2130968795,
		2130968796,
		2130968797,
		2130968798,
		2130968799,
		2130968800,
		2130968982,
		2130969083,
		2130969096,
		2130969101,
		2130969461,
		2130969486,
		2130969489,
		2130969497,
		2130969648,
		2130969663
	};
	public static final int[] ATTRS_27 = {
		2130968751,
		2130968770,
		2130968771,
		2130968772,
		2130969483,
		2130969504,
		2130969506
	};
	public static final int[] ATTRS_28 = {
		2130969117,
		2130969119,
		2130969120
	};
	public static final int[] ATTRS_29 = {
		2130968790,
		2130968793
	};
	public static final int[] ATTRS_30 = {
		2130968791,
		2130969298,
		2130969484
	};
	public static final int[] ATTRS_31 = {
		2130968805,
		2130968806,
		2130968807,
		2130968877,
		2130968995,
		2130968996,
		2130968997,
		2130968998,
		2130968999,
		2130969000,
		2130969001,
		2130969002,
		2130969009,
		2130969066,
		2130969313,
		2130969469,
		2130969471,
		2130969542,
		2130969688,
		2130969690,
		2130969691,
		2130969698,
		2130969702
	};
	public static final int[] ATTRS_32 = {
		2130969177,
		2130969178
	};
	public static final int[] ATTRS_33 = {
		16843173,
		16843551,
		16844359,
		2130968629,
		2130969161
	};
	public static final int[] ATTRS_34 = {
		16843015,
		2130968710,
		2130968717,
		2130968718
	};
	/**
	 * ATTRS_35 holds 124 ids at positions 0 to 123. Its last id, at 123, is 2130969755.
	 */
	public static final int[] ATTRS_35 = {
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968634,
		2130968635,
		2130968669,
		2130968670,
		2130968671,
		2130968744,
		2130968859,
		2130968860,
		2130968944,
		2130969035,
		2130969036,
		2130969037,
		2130969038,
		2130969039,
		2130969040,
		2130969041,
		2130969042,
		2130969043,
		2130969044,
		2130969045,
		2130969046,
		2130969047,
		2130969049,
		2130969050,
		2130969051,
		2130969052,
		2130969053,
		2130969073,
		2130969179,
		2130969180,
		2130969181,
		2130969182,
		2130969183,
		2130969184,
		2130969185,
		2130969186,
		2130969187,
		2130969188,
		2130969189,
		2130969190,
		2130969191,
		2130969192,
		2130969193,
		2130969194,
		2130969195,
		2130969196,
		2130969197,
		2130969198,
		2130969199,
		2130969200,
		2130969201,
		2130969202,
		2130969203,
		2130969204,
		2130969205,
		2130969206,
		2130969207,
		2130969208,
		2130969209,
		2130969210,
		2130969211,
		2130969212,
		2130969213,
		2130969214,
		2130969215,
		2130969216,
		2130969217,
		2130969218,
		2130969219,
		2130969220,
		2130969221,
		2130969222,
		2130969223,
		2130969224,
		2130969226,
		2130969227,
		2130969228,
		2130969229,
		2130969230,
		2130969231,
		2130969232,
		2130969233,
		2130969234,
		2130969237,
		2130969242,
		2130969355,
		2130969356,
		2130969401,
		2130969410,
		2130969416,
		2130969440,
		2130969441,
		2130969442,
		2130969723,
		2130969725,
		2130969727,
		2130969755
	};
	/**
	 * ATTRS_36 holds 115 ids. Like ATTRS_35 and ATTRS_38, it opens with 16842948. Its second id is
	 * 16842965 rather than 16842960, so its shared start with them ends after position 0.
	 */
	public static final int[] ATTRS_36 = {
		16842948,
		16842965,
		16842966,
		16842967,
		16842968,
		16842969,
		16842972,
		16842996,
		16842997,
		16842998,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843699,
		16843700,
		16843701,
		16843702,
		16843840,
		16844091,
		16844092,
		2130968669,
		2130968670,
		2130968671,
		2130968744,
		2130968782,
		2130968783,
		2130968784,
		2130968785,
		2130968786,
		2130968856,
		2130968859,
		2130968860,
		2130969035,
		2130969036,
		2130969037,
		2130969038,
		2130969039,
		2130969040,
		2130969041,
		2130969042,
		2130969043,
		2130969044,
		2130969045,
		2130969046,
		2130969047,
		2130969049,
		2130969050,
		2130969051,
		2130969052,
		2130969053,
		2130969073,
		2130969171,
		2130969179,
		2130969180,
		2130969181,
		2130969182,
		2130969183,
		2130969184,
		2130969185,
		2130969186,
		2130969187,
		2130969188,
		2130969189,
		2130969190,
		2130969191,
		2130969192,
		2130969193,
		2130969194,
		2130969195,
		2130969196,
		2130969197,
		2130969198,
		2130969199,
		2130969200,
		2130969201,
		2130969202,
		2130969203,
		2130969204,
		2130969205,
		2130969206,
		2130969207,
		2130969208,
		2130969209,
		2130969210,
		2130969211,
		2130969212,
		2130969213,
		2130969214,
		2130969215,
		2130969216,
		2130969217,
		2130969218,
		2130969219,
		2130969220,
		2130969221,
		2130969222,
		2130969223,
		2130969224,
		2130969226,
		2130969227,
		2130969228,
		2130969229,
		2130969230,
		2130969231,
		2130969232,
		2130969233,
		2130969234,
		2130969237,
		2130969238,
		2130969242
	};
	public static final int[] ATTRS_37 = {
		2130968862,
		2130969415
	};
	/**
	 * ATTRS_38 holds 122 ids at positions 0 to 121. The last, at 121, is 2130969727.
	 */
	public static final int[] ATTRS_38 = {
		16842948,
		16842960,
		16842972,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843039,
		16843040,
		16843071,
		16843072,
		16843189,
		16843190,
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843701,
		16843702,
		16843770,
		16843840,
		2130968634,
		2130968635,
		2130968669,
		2130968670,
		2130968671,
		2130968744,
		2130968855,
		2130968859,
		2130968860,
		2130968922,
		2130968944,
		2130969035,
		2130969036,
		2130969037,
		2130969038,
		2130969039,
		2130969040,
		2130969041,
		2130969042,
		2130969043,
		2130969044,
		2130969045,
		2130969046,
		2130969047,
		2130969049,
		2130969050,
		2130969051,
		2130969052,
		2130969053,
		2130969073,
		2130969179,
		2130969180,
		2130969181,
		2130969182,
		2130969183,
		2130969184,
		2130969185,
		2130969186,
		2130969187,
		2130969188,
		2130969189,
		2130969190,
		2130969191,
		2130969192,
		2130969193,
		2130969194,
		2130969195,
		2130969196,
		2130969198,
		2130969199,
		2130969200,
		2130969201,
		2130969202,
		2130969203,
		2130969204,
		2130969205,
		2130969206,
		2130969207,
		2130969208,
		2130969209,
		2130969210,
		2130969211,
		2130969212,
		2130969213,
		2130969214,
		2130969215,
		2130969216,
		2130969217,
		2130969218,
		2130969219,
		2130969221,
		2130969222,
		2130969223,
		2130969224,
		2130969226,
		2130969227,
		2130969228,
		2130969229,
		2130969230,
		2130969231,
		2130969232,
		2130969233,
		2130969234,
		2130969237,
		2130969242,
		2130969355,
		2130969356,
		2130969401,
		2130969410,
		2130969416,
		2130969442,
		2130969725,
		2130969727
	};
	public static final int[] ATTRS_39 = {
		2130969160,
		2130969540
	};
	/**
	 * ATTRS_40 shares only its first id with ATTRS_2. Position 0 reads the same in both, and
	 * positions 1 to 6 exist only here.
	 */
	public static final int[] ATTRS_40 = {
		16842931,
		2130969174,
		2130969175,
		2130969176,
		2130969225,
		2130969235,
		2130969236
	};
	public static final int[] ATTRS_41 = {
		2130968642,
		2130968901,
		2130968902,
		2130968903,
		2130968904,
		2130968905,
		2130968906,
		2130968908,
		2130968909,
		2130968910,
		2130969319
	};
	public static final int[] ATTRS_42 = {
		2130968640,
		2130968641,
		2130968668,
		2130968813,
		2130968949,
		2130969070,
		2130969513,
		2130969670
	};
	public static final int[] ATTRS_43 = {
		2130968966
	};
	public static final int[] ATTRS_44 = {
		2130968804,
		2130968966,
		2130969003,
		2130969083,
		2130969497,
		2130969502
	};
	public static final int[] ATTRS_45 = {
		2130968672,
		2130968673
	};
	public static final int[] ATTRS_46 = {
		16842766,
		2130968660,
		2130968661,
		2130968686,
		2130968966,
		2130968982,
		2130969015,
		2130969016,
		2130969083,
		2130969094,
		2130969312,
		2130969436,
		2130969461,
		2130969486,
		2130969489,
		2130969497,
		2130969743
	};
	public static final int[] ATTRS_47 = {
		2130968672
	};
	public static final int[] ATTRS_48 = {
		2130969149,
		2130969247
	};
	public static final int[] ATTRS_49 = {
		2130969056,
		2130969057,
		2130969058,
		2130969059,
		2130969060,
		2130969061,
		2130969062
	};
	public static final int[] ATTRS_50 = {
		16844082,
		16844083,
		16844095,
		16844143,
		16844144,
		2130969054,
		2130969063,
		2130969064,
		2130969065,
		2130969732
	};
	public static final int[] ATTRS_51 = {
		16843017,
		16843264,
		2130969067
	};
	public static final int[] ATTRS_52 = {
		16843165,
		16843166,
		16843169,
		16843170,
		16843171,
		16843172,
		16843265,
		16843275,
		16844048,
		16844049,
		16844050,
		16844051
	};
	public static final int[] ATTRS_53 = {
		16843173,
		16844052
	};
	public static final int[] ATTRS_54 = {
		2130968631,
		2130968683,
		2130968704,
		2130968878,
		2130968898,
		2130969110,
		2130969111,
		2130969112,
		2130969113,
		2130969384,
		2130969463,
		2130969464,
		2130969465,
		2130969757
	};
	public static final int[] ATTRS_55 = {
		2130969386,
		2130969388,
		2130969389,
		2130969392
	};
	public static final int[] ATTRS_56 = {
		16843551,
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968900,
		2130969069,
		2130969355,
		2130969357,
		2130969723,
		2130969725,
		2130969727
	};
	public static final int[] ATTRS_57 = {
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968900,
		2130969069,
		2130969355,
		2130969357,
		2130969725,
		2130969727,
		2130969759,
		2130969760,
		2130969761,
		2130969762,
		2130969763
	};
	public static final int[] ATTRS_58 = {
		2130968900,
		2130968944,
		2130969069,
		2130969158,
		2130969357,
		2130969401,
		2130969403,
		2130969404,
		2130969405,
		2130969406,
		2130969507,
		2130969725
	};
	/**
	 * ATTRS_59 has 21 ids, as ATTRS_57 does, and the two agree at positions 0 to 15. At position
	 * 16, ATTRS_57 holds 2130969759 and this array holds 2130969758, so each position from 16
	 * onward reads a different id in each.
	 */
	public static final int[] ATTRS_59 = {
		16843551,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130968900,
		2130969069,
		2130969355,
		2130969357,
		2130969725,
		2130969727,
		2130969758,
		2130969759,
		2130969760,
		2130969761,
		2130969762
	};
	public static final int[] ATTRS_60 = {
		2130969069,
		2130969357,
		2130969358,
		2130969359,
		2130969374,
		2130969376,
		2130969377,
		2130969729,
		2130969730,
		2130969731,
		2130969752,
		2130969753,
		2130969754
	};
	/**
	 * ATTRS_61 holds 76 ids. Its last position, 75, holds 2130969325.
	 */
	public static final int[] ATTRS_61 = {
		16842948,
		16842996,
		16842997,
		16842999,
		16843000,
		16843001,
		16843002,
		16843701,
		16843702,
		2130968669,
		2130968670,
		2130968671,
		2130968744,
		2130968859,
		2130968860,
		2130969073,
		2130969179,
		2130969180,
		2130969181,
		2130969182,
		2130969183,
		2130969184,
		2130969185,
		2130969186,
		2130969187,
		2130969188,
		2130969189,
		2130969190,
		2130969191,
		2130969192,
		2130969193,
		2130969194,
		2130969195,
		2130969196,
		2130969197,
		2130969198,
		2130969199,
		2130969200,
		2130969201,
		2130969202,
		2130969203,
		2130969204,
		2130969205,
		2130969206,
		2130969207,
		2130969208,
		2130969209,
		2130969210,
		2130969211,
		2130969212,
		2130969214,
		2130969215,
		2130969216,
		2130969217,
		2130969218,
		2130969219,
		2130969220,
		2130969221,
		2130969222,
		2130969223,
		2130969224,
		2130969226,
		2130969227,
		2130969228,
		2130969229,
		2130969230,
		2130969231,
		2130969232,
		2130969233,
		2130969234,
		2130969237,
		2130969242,
		2130969311,
		2130969315,
		2130969321,
		2130969325
	};
	public static final int[] ATTRS_62 = {
		16842927,
		16842948,
		16843046,
		16843047,
		16843048,
		2130968933,
		2130968938,
		2130969316,
		2130969496
	};
	public static final int[] ATTRS_63 = {
		16842931,
		16842996,
		16842997,
		16843137
	};
	public static final int[] ATTRS_64 = {
		2130969114,
		2130969118
	};
	public static final int[] ATTRS_65 = {
		16843436,
		16843437
	};
	public static final int[] ATTRS_66 = {
		2130968653,
		2130968654,
		2130968655,
		2130968656
	};
	public static final int[] ATTRS_67 = {
		2130969270,
		2130969271,
		2130969272,
		2130969273,
		2130969274,
		2130969275
	};
	public static final int[] ATTRS_68 = {
		16843296
	};
	public static final int[] ATTRS_69 = {
		16842964,
		16843191,
		16843192,
		16843193,
		16843194,
		16843237,
		2130968660,
		2130968661,
		2130968886,
		2130968966,
		2130969095,
		2130969097,
		2130969098,
		2130969099,
		2130969102,
		2130969103,
		2130969461,
		2130969486,
		2130969489,
		2130969543,
		2130969544
	};
	public static final int[] ATTRS_70 = {
		2130968750,
		2130969483,
		2130969506
	};
	public static final int[] ATTRS_71 = {
		16843277,
		2130968911,
		2130968912,
		2130968913,
		2130968914,
		2130969371,
		2130969447,
		2130969775,
		2130969776,
		2130969777
	};
	public static final int[] ATTRS_72 = {
		16843191,
		16843192,
		16843193,
		16843194,
		2130969130,
		2130969142,
		2130969143,
		2130969150,
		2130969151,
		2130969155
	};
	public static final int[] ATTRS_73 = {
		16843237,
		2130968729,
		2130968752,
		2130968754,
		2130968755,
		2130968756,
		2130969461,
		2130969486,
		2130969489,
		2130969537,
		2130969543,
		2130969544
	};
	/**
	 * ATTRS_74 holds the same two ids in the same order as ATTRS_76. A change to one array is not
	 * reflected in the other, because they are separate objects.
	 */
	public static final int[] ATTRS_74 = {
		2130968717,
		2130969744
	};
	public static final int[] ATTRS_75 = {
		2130968934,
		2130968936,
		2130968937,
		2130968939
	};
	public static final int[] ATTRS_76 = {
		2130968717,
		2130969744
	};
	public static final int[] ATTRS_77 = {
		2130969486,
		2130969489
	};
	/**
	 * ATTRS_78 and ATTRS_79 differ only at position 0: 16843958 here and 16842804 there. Positions
	 * 1 and 2 hold the same ids in both.
	 */
	public static final int[] ATTRS_78 = {
		16843958,
		16844159,
		2130969246
	};
	public static final int[] ATTRS_79 = {
		16842804,
		16844159,
		2130969246
	};
	public static final int[] ATTRS_80 = {
		2130968792,
		2130969159
	};
	public static final int[] ATTRS_81 = {
		2130969364,
		2130969552,
		2130969689
	};
	public static final int[] ATTRS_82 = {
		16842766,
		16842960,
		16843156,
		16843230,
		16843231,
		16843232
	};
	public static final int[] ATTRS_83 = {
		16842754,
		16842766,
		16842960,
		16843014,
		16843156,
		16843230,
		16843231,
		16843233,
		16843234,
		16843235,
		16843236,
		16843237,
		16843375,
		2130968591,
		2130968611,
		2130968613,
		2130968630,
		2130968863,
		2130969102,
		2130969103,
		2130969373,
		2130969494,
		2130969709
	};
	public static final int[] ATTRS_84 = {
		16842926,
		16843052,
		16843053,
		16843054,
		16843055,
		16843056,
		16843057,
		2130969435,
		2130969545
	};
	public static final int[] ATTRS_85 = {
		2130969326,
		2130969327,
		2130969328,
		2130969329,
		2130969330,
		2130969331
	};
	public static final int[] ATTRS_86 = {
		2130968634,
		2130968635,
		2130968944,
		2130969354,
		2130969356,
		2130969401,
		2130969440,
		2130969441,
		2130969442,
		2130969725
	};
	public static final int[] ATTRS_87 = {
		2130969375,
		2130969378
	};
	public static final int[] ATTRS_88 = {
		2130968638,
		2130968899,
		2130969171,
		2130969332,
		2130969355,
		2130969498
	};
	public static final int[] ATTRS_89 = {
		2130968915,
		2130969172
	};
	public static final int[] ATTRS_90 = {
		2130969600,
		2130969601,
		2130969602
	};
	public static final int[] ATTRS_91 = {
		16843093,
		16843097,
		16843173,
		2130969269,
		2130969486
	};
	public static final int[] ATTRS_92 = {
		2130968660,
		2130968966,
		2130969128,
		2130969129,
		2130969134,
		2130969135,
		2130969139,
		2130969140,
		2130969141,
		2130969153,
		2130969154,
		2130969155,
		2130969164,
		2130969317
	};
	public static final int[] ATTRS_93 = {
		2130969076,
		2130969137,
		2130969318
	};
	public static final int[] ATTRS_94 = {
		16842931,
		16842964,
		16842973,
		16843039,
		2130968689,
		2130968936,
		2130968937,
		2130968955,
		2130968966,
		2130969076,
		2130969129,
		2130969131,
		2130969133,
		2130969134,
		2130969135,
		2130969136,
		2130969142,
		2130969143,
		2130969144,
		2130969145,
		2130969146,
		2130969147,
		2130969148,
		2130969152,
		2130969155,
		2130969156,
		2130969317,
		2130969486,
		2130969489,
		2130969546,
		2130969547,
		2130969548,
		2130969549,
		2130969710
	};
	public static final int[] ATTRS_95 = {
		2130968789,
		2130969599
	};
	public static final int[] ATTRS_96 = {
		2130968643,
		2130968941,
		2130968942,
		2130968943,
		2130969245,
		2130969307,
		2130969314,
		2130969360,
		2130969369,
		2130969380,
		2130969462,
		2130969521,
		2130969522,
		2130969523,
		2130969524,
		2130969525,
		2130969711,
		2130969712,
		2130969713
	};
	public static final int[] ATTRS_97 = {
		16843126,
		16843465,
		2130969383
	};
	public static final int[] ATTRS_98 = {
		2130969534
	};
	public static final int[] ATTRS_99 = {
		16842972,
		16843551,
		2130969213,
		2130969355,
		2130969755
	};
	public static final int[] ATTRS_100 = {
		2130969298
	};
	public static final int[] ATTRS_101 = {
		2130969323,
		2130969747
	};
	public static final int[] ATTRS_102 = {
		2130969385,
		2130969391
	};
	public static final int[] ATTRS_103 = {
		16842948,
		16842987,
		16842993,
		2130969017,
		2130969018,
		2130969019,
		2130969020,
		2130969021,
		2130969173,
		2130969460,
		2130969512,
		2130969527
	};
	public static final int[] ATTRS_104 = {
		2130969123
	};
	public static final int[] ATTRS_105 = {
		2130968679
	};
	public static final int[] ATTRS_106 = {
		16842970,
		16843039,
		16843296,
		16843364,
		2130968794,
		2130968854,
		2130968916,
		2130969072,
		2130969104,
		2130969170,
		2130969443,
		2130969444,
		2130969472,
		2130969473,
		2130969550,
		2130969559,
		2130969756
	};
	public static final int[] ATTRS_107 = {
		2130968881,
		2130968882,
		2130968883,
		2130968884,
		2130968885,
		2130968887,
		2130968888,
		2130968889,
		2130968890,
		2130968891
	};
	public static final int[] ATTRS_108 = {
		2130968870,
		2130968871,
		2130968872,
		2130968873,
		2130968874,
		2130968875,
		2130968876,
		2130969486,
		2130969489,
		2130969543,
		2130969544
	};
	public static final int[] ATTRS_109 = {
		16842766,
		16842788,
		16843078,
		16843486,
		16843487,
		2130969074,
		2130969075,
		2130969162,
		2130969163,
		2130969671,
		2130969672,
		2130969673,
		2130969674,
		2130969675,
		2130969679,
		2130969680,
		2130969681,
		2130969685,
		2130969715,
		2130969716,
		2130969717,
		2130969719
	};
	public static final int[] ATTRS_110 = {
		2130969509,
		2130969510,
		2130969511
	};
	public static final int[] ATTRS_111 = {
		16843039,
		2130968612,
		2130968636,
		2130968657,
		2130968660,
		2130968661,
		2130968966,
		2130969308
	};
	public static final int[] ATTRS_112 = {
		16842930,
		16843126,
		16843131,
		16843362,
		2130969419
	};
	public static final int[] ATTRS_113 = {
		16842960,
		2130968861
	};
	/**
	 * ATTRS_114 matches ATTRS_8 position for position, so any position from 0 to 5 reads the same
	 * id from either array.
	 */
	public static final int[] ATTRS_114 = {
		16843036,
		16843156,
		16843157,
		16843158,
		16843532,
		16843533
	};
	public static final int[] ATTRS_115 = {
		16843161
	};
	public static final int[] ATTRS_116 = {
		2130968917
	};
	public static final int[] ATTRS_117 = {
		16843044,
		16843045,
		16843074,
		2130969500,
		2130969520,
		2130969563,
		2130969564,
		2130969568,
		2130969676,
		2130969677,
		2130969678,
		2130969714,
		2130969721,
		2130969722
	};
	public static final int[] ATTRS_118 = {
		2130969744
	};
	public static final int[] ATTRS_119 = {
		16842754,
		16842994,
		16843087
	};
	/**
	 * ATTRS_120 holds 26 ids at positions 0 to 25. Apart from the step from 2130969592 to
	 * 2130969594 and from 2130969594 to 2130969596, each id is one more than the one before it.
	 */
	public static final int[] ATTRS_120 = {
		2130969571,
		2130969572,
		2130969573,
		2130969574,
		2130969575,
		2130969576,
		2130969577,
		2130969578,
		2130969579,
		2130969580,
		2130969581,
		2130969582,
		2130969583,
		2130969584,
		2130969585,
		2130969586,
		2130969587,
		2130969588,
		2130969589,
		2130969590,
		2130969591,
		2130969592,
		2130969594,
		2130969596,
		2130969597,
		2130969598
	};
	public static final int[] ATTRS_121 = {
		16842901,
		16842902,
		16842903,
		16842904,
		16842906,
		16842907,
		16843105,
		16843106,
		16843107,
		16843108,
		16843692,
		16844165,
		2130969055,
		2130969064,
		2130969603,
		2130969658
	};
	public static final int[] ATTRS_122 = {
		2130969653
	};
	/**
	 * ATTRS_123 holds 65 ids at positions 0 to 64. This is exactly enough for the largest position
	 * constant, 64, which reads 2130969558 here.
	 */
	public static final int[] ATTRS_123 = {
		16842766,
		16842906,
		16843039,
		16843071,
		16843088,
		2130968693,
		2130968694,
		2130968695,
		2130968696,
		2130968697,
		2130968698,
		2130968699,
		2130968700,
		2130968701,
		2130968702,
		2130968703,
		2130968892,
		2130968893,
		2130968894,
		2130968895,
		2130968896,
		2130968897,
		2130968974,
		2130968975,
		2130968976,
		2130968977,
		2130968978,
		2130968979,
		2130968985,
		2130968986,
		2130968987,
		2130968988,
		2130968989,
		2130968990,
		2130968991,
		2130968994,
		2130969078,
		2130969079,
		2130969080,
		2130969081,
		2130969086,
		2130969087,
		2130969088,
		2130969089,
		2130969396,
		2130969397,
		2130969398,
		2130969399,
		2130969400,
		2130969412,
		2130969413,
		2130969414,
		2130969432,
		2130969433,
		2130969434,
		2130969486,
		2130969489,
		2130969529,
		2130969530,
		2130969531,
		2130969532,
		2130969533,
		2130969556,
		2130969557,
		2130969558
	};
	public static final int[] ATTRS_124 = {
		16842804,
		2130968980,
		2130968981
	};
	public static final int[] ATTRS_125 = {
		16842927,
		16843072,
		2130968711,
		2130968802,
		2130968803,
		2130968864,
		2130968865,
		2130968866,
		2130968867,
		2130968868,
		2130968869,
		2130969265,
		2130969266,
		2130969309,
		2130969317,
		2130969362,
		2130969363,
		2130969419,
		2130969551,
		2130969553,
		2130969554,
		2130969688,
		2130969692,
		2130969693,
		2130969694,
		2130969695,
		2130969696,
		2130969697,
		2130969699,
		2130969700
	};
	public static final int[] ATTRS_126 = {
		16842804,
		16842904,
		16842965,
		16842998,
		16843071,
		16843072,
		16843087,
		2130968660
	};
	public static final int[] ATTRS_127 = {
		16843552,
		16843553,
		16843554,
		16843555,
		16843556,
		16843557,
		16843558,
		16843559,
		16843560,
		16843770,
		16843840,
		2130969723
	};
	public static final int[] ATTRS_128 = {
		16842960,
		2130968650,
		2130968857,
		2130968858,
		2130968960,
		2130969172,
		2130969352,
		2130969401,
		2130969528,
		2130969724,
		2130969726
	};
	public static final int[] ATTRS_129 = {
		2130968861,
		2130969456,
		2130969457,
		2130969458,
		2130969459
	};
	public static final int[] ATTRS_130 = {
		16842752,
		16842970,
		2130969387,
		2130969390,
		2130969668
	};
	public static final int[] ATTRS_131 = {
		16842964,
		2130968660,
		2130968661
	};
	public static final int[] ATTRS_132 = {
		16842948
	};
	/**
	 * ATTRS_133 holds three ids at positions 0 to 2. Its first id, 16842960, is also the first id
	 * of ATTRS_9, ATTRS_113 and ATTRS_128, so position 0 reads the same value in all four arrays.
	 */
	public static final int[] ATTRS_133 = {
		16842960,
		16842994,
		16842995
	};
}
