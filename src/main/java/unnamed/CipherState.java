/*
 * Holds, as plain fields with no methods, the working words that the cipher rounds share. Each
 * long carries 64 independent lanes, so one pass of bitwise operations over these fields advances
 * 64 separate states at once. The class is final and its fields are package-private, so only code
 * in this package reads or writes them. Every field starts at zero when an instance is created.
 * Nothing here resets or copies values, so an instance reused for another block keeps whatever the
 * last round left.
 */
package unnamed;

/**
 * The words the cipher rounds read and write: each field is a word of 64 independent bit lanes.
 */
final class CipherState {

    /**
     * 182 words, L01 to L182, with two-digit names below 100. Bit k of each word belongs to the
     * k-th state, so and, or, xor and not keep the states apart. Shifts, rotations or arithmetic
     * carries would mix bits of different states.
     */
    long L01, L02, L03, L04, L05, L06, L07, L08, L09, L10, L11, L12, L13, L14, L15, L16, L17, L18,
            L19, L20, L21, L22, L23, L24, L25, L26, L27, L28, L29, L30, L31, L32, L33, L34, L35,
            L36, L37, L38, L39, L40, L41, L42, L43, L44, L45, L46, L47, L48, L49, L50, L51, L52,
            L53, L54, L55, L56, L57, L58, L59, L60, L61, L62, L63, L64, L65, L66, L67, L68, L69,
            L70, L71, L72, L73, L74, L75, L76, L77, L78, L79, L80, L81, L82, L83, L84, L85, L86,
            L87, L88, L89, L90, L91, L92, L93, L94, L95, L96, L97, L98, L99, L100, L101, L102,
            L103, L104, L105, L106, L107, L108, L109, L110, L111, L112, L113, L114, L115, L116,
            L117, L118, L119, L120, L121, L122, L123, L124, L125, L126, L127, L128, L129, L130,
            L131, L132, L133, L134, L135, L136, L137, L138, L139, L140, L141, L142, L143, L144,
            L145, L146, L147, L148, L149, L150, L151, L152, L153, L154, L155, L156, L157, L158,
            L159, L160, L161, L162, L163, L164, L165, L166, L167, L168, L169, L170, L171, L172,
            L173, L174, L175, L176, L177, L178, L179, L180, L181, L182;
    /**
     * 163 words, w0 to w162, numbered from zero without padding. Like every group here they start
     * at zero and hold only what the last writer stored.
     */
    long w0, w1, w2, w3, w4, w5, w6, w7, w8, w9, w10, w11, w12, w13, w14, w15, w16, w17, w18, w19,
            w20, w21, w22, w23, w24, w25, w26, w27, w28, w29, w30, w31, w32, w33, w34, w35, w36,
            w37, w38, w39, w40, w41, w42, w43, w44, w45, w46, w47, w48, w49, w50, w51, w52, w53,
            w54, w55, w56, w57, w58, w59, w60, w61, w62, w63, w64, w65, w66, w67, w68, w69, w70,
            w71, w72, w73, w74, w75, w76, w77, w78, w79, w80, w81, w82, w83, w84, w85, w86, w87,
            w88, w89, w90, w91, w92, w93, w94, w95, w96, w97, w98, w99, w100, w101, w102, w103,
            w104, w105, w106, w107, w108, w109, w110, w111, w112, w113, w114, w115, w116, w117,
            w118, w119, w120, w121, w122, w123, w124, w125, w126, w127, w128, w129, w130, w131,
            w132, w133, w134, w135, w136, w137, w138, w139, w140, w141, w142, w143, w144, w145,
            w146, w147, w148, w149, w150, w151, w152, w153, w154, w155, w156, w157, w158, w159,
            w160, w161, w162;
    /**
     * A third group of words, numbered from zero like w. Its names do not cover every index up to
     * word164, so code that picks a field by number must use a name declared here.
     */
    long word0, word1, word2, word3, word4, word5, word6, word7, word8, word9, word10, word11,
            word13, word14, word15, word16, word17, word18, word19, word20, word21, word22, word23,
            word24, word25, word26, word27, word28, word29, word31, word32, word33, word34, word35,
            word36, word37, word38, word39, word40, word41, word42, word44, word45, word47, word48,
            word49, word50, word52, word53, word54, word56, word57, word58, word59, word60, word61,
            word62, word63, word64, word65, word66, word67, word68, word69, word70, word71, word72,
            word73, word74, word75, word76, word77, word78, word79, word80, word81, word82, word84,
            word85, word86, word87, word88, word89, word91, word92, word93, word94, word95, word96,
            word97, word98, word99, word100, word101, word102, word103, word104, word105, word106,
            word107, word108, word110, word111, word112, word113, word114, word115, word116,
            word117, word118, word119, word120, word121, word122, word123, word124, word125,
            word126, word127, word128, word129, word130, word131, word132, word133, word134,
            word135, word136, word137, word138, word139, word140, word141, word142, word143,
            word144, word145, word146, word147, word149, word150, word151, word152, word153,
            word154, word155, word157, word158, word159, word160, word161, word162, word163,
            word164;
}
