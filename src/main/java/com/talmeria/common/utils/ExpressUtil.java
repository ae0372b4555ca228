/*
 * Holds five groups of emoticon tokens, each matched by position with a drawable resource id
 * array. getSmileyToRes maps each token to the id at the same index in its group. getExpress joins
 * all tokens in group order: face, bubbleBear, DailyGoods, object, sign. getDrawableByResourceID
 * turns one id into a Drawable.
 */
package com.talmeria.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class ExpressUtil {
    public static final int PAGE_SIZE = 18;
    /**
     * 60 tokens, since the trailing comma adds no element; token j is looked up against index j of
     * express_Resource_face.
     */
    public static String[] express_face = new String[]{
            "[微笑]", "[大笑]", "[偷笑]", "[憨笑]", "[得意]",
            "[可爱]", "[害羞]", "[乖]", "[淘气]", "[调皮]",
            "[流泪]", "[大哭]", "[撇嘴]", "[闭嘴]", "[嘘]",
            "[鄙视]", "[傲慢]", "[白眼]", "[思考]", "[困]",
            "[睡]", "[汗]", "[尴尬]", "[惊讶]", "[惊恐]",
            "[疑问]", "[晕]", "[敲打]", "[难过]", "[委屈]",
            "[色]", "[抓狂]", "[愤怒]", "[吐]", "[衰]",
            "[再见]", "[左拥抱]", "[右拥抱]", "[闪人]", "[刀]",
            "[吻]", "[爱情]", "[心碎]", "[鲜花]", "[枯萎]",
            "[胜利]", "[OK]", "[大拇指]", "[弱]",
            "[握手]", "[蛋糕]", "[咖啡]", "[吃饭]", "[太阳]",
            "[星星]", "[月亮]", "[便便]", "[猪头]", "[钱]","[Hi]",
    };

    public static int[] express_Resource_face = new int[]{

    };
    /**
     * 62 tokens; some end in a space that is part of the token and the map key, so "/飞吻 " and
     * "/飞吻" are different keys.
     */
    public static String[] express_bubbleBear = new String[]{
            "/微笑", "/帅哥", "/美女", "/老大", "/哈哈哈",
            "/奸笑", "/傻乐", "/飞吻 ", "/害羞 ", "/花痴",
            "/憧憬", "/你牛", "/鼓掌", "/可爱 ", "/委屈 ",
            "/大哭 ", "/泪奔 ", "/寻死", "/惊讶 ", "/疑问 ",
            "/鄙视 ", "/大骂", "/狂怒", "/囧", "/晕",
            "/呕吐", "/财迷", "/睡了", "/思考 ", "/汗",
            "/无语", "/拜", "/鞠躬", "/累了", "/病了",
            "/墙角", "/超人", "/戳", "/跳舞", "/鬼脸",
            "/无聊", "/撞墙", "/顶", "/Hi ", "/饭",
            "/蛋糕 ", "/礼物", "/心", "/心碎 ", "/玫瑰",
            "/炸弹", "/集体舞", "/打人", "/拍拍",
            "/亲亲", "/握手", "/安慰", "/石头", "/剪刀",
            "/布", "/恭喜啦", "/啵啵"
    };

    public static int[] express_Resource_bubbleBear = new int[]{

    };
    public static int[] express_gif_bubbleBear = new int[]{

    };
    /**
     * These ten tokens repeat the first ten of express_face, as do the tokens in express_object
     * and express_sign.
     */
    public static String[] express_DailyGoods = new String[]{
            "[微笑]", "[大笑]", "[偷笑]", "[憨笑]", "[得意]",
            "[可爱]", "[害羞]", "[乖]", "[淘气]", "[调皮]",
    };

    public static int[] express_Resource_DailyGoods = new int[]{

    };


    public static String[] express_object = new String[]{
            "[微笑]", "[大笑]", "[偷笑]", "[憨笑]", "[得意]",
            "[可爱]", "[害羞]", "[乖]", "[淘气]", "[调皮]",
    };

    public static int[] express_Resource_object = new int[]{

    };

    public static String[] express_sign = new String[]{
            "[微笑]", "[大笑]", "[偷笑]", "[憨笑]", "[得意]",
            "[可爱]", "[害羞]", "[乖]", "[淘气]", "[调皮]",
    };


    public static int[] express_Resource_sign = new int[]{

    };


    /**
     * Each resource array needs at least as many entries as its token array, or the lookup at
     * index j throws ArrayIndexOutOfBoundsException. Groups are written in order and put replaces
     * any earlier value. So a token shared by several groups, such as "[微笑]", ends with the id
     * from express_sign, the last group.
     */
    public static HashMap<String, Integer> getSmileyToRes() {
        HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>();
        int[] sizes = {express_face.length, express_bubbleBear.length, express_DailyGoods.length, express_object.length, express_sign.length};
        int groupCount = sizes.length;
        for (int i = 0; i < groupCount; i++) {
            int size = sizes[i];
            for (int j = 0; j < size; j++) {
                switch (i) {
                    case 0:
                        smileyToRes.put(express_face[j], express_Resource_face[j]);
                        break;

                    case 1:
                        smileyToRes.put(express_bubbleBear[j], express_Resource_bubbleBear[j]);
                        break;

                    case 2:
                        smileyToRes.put(express_DailyGoods[j], express_Resource_DailyGoods[j]);
                        break;

                    case 3:
                        smileyToRes.put(express_object[j], express_Resource_object[j]);
                        break;

                    case 4:
                        smileyToRes.put(express_sign[j], express_Resource_sign[j]);
                        break;

                    default:
                        break;
                }

            }
        }
        return smileyToRes;
    }

    /**
     * Unlike the map, this array keeps duplicate tokens, once for each group that lists them.
     */
    public static String[] getExpress() {
        int[] sizes = {express_face.length, express_bubbleBear.length, express_DailyGoods.length,
                express_object.length, express_sign.length};
        // With 60, 62, 10, 10 and 10 tokens the result holds 152 entries.
        int length = sizes[0] + sizes[1] + sizes[2] + sizes[3] + sizes[4];
        int groupCount = sizes.length;
        String[] express = new String[length];
        // Each group starts where the earlier ones end, at offsets 0, 60, 122 and 132. Sign uses
        // length minus its own size, 152 - 10 = 142, which is the same offset.
        for (int i = 0; i < groupCount; i++) {
            switch (i) {

                case 0:
                    System.arraycopy(express_face, 0, express, 0, sizes[i]);
                    break;

                case 1:
                    System.arraycopy(express_bubbleBear, 0, express, sizes[i - 1], sizes[i]);
                    break;

                case 2:

                    System.arraycopy(express_DailyGoods, 0, express, sizes[i - 2] + sizes[i - 1], sizes[i]);
                    break;

                case 3:

                    System.arraycopy(express_object, 0, express, sizes[i - 3] + sizes[i - 2] + sizes[i - 1], sizes[i]);
                    break;

                case 4:
                    System.arraycopy(express_sign, 0, express, length - sizes[i], sizes[i]);
                    break;

                default:
                    break;
            }
        }

        return express;
    }

    /**
     * Returns null when context is null or the id is 0, which is never a valid resource id;
     * otherwise it loads the drawable through the context's Resources.
     */
    public static Drawable getDrawableByResourceID(int resourceID, Context context) {
        Drawable drawable = null;
        if (context != null && resourceID != 0) {
            drawable = context.getResources().getDrawable(resourceID);
        }
        return drawable;
    }


}
