package com.melvebex.weiqipeistockist.api.web;

import com.google.gson.JsonElement;
import com.melvebex.weiqipeistockist.exception.BizFailure;
import com.melvebex.weiqipeistockist.exception.MelveBexException;

public class VoucherWeb extends BaseWeb {
    public static final String MODULE_NAME = "app";
    /**
     * Vouchers live under table "juan", in the same "app" module as users.
     */
    public static final String TABLE_VOUCHER = "juan";

    /**
     * 获取优惠券列表
     *
     * @param userid     商家ID
     * @param token      token
     * @param del_guoqi  是否删除过期
     * @return 优惠券列表： list：id （优惠券id）、title（优惠券标题）、guize（订单满多少钱 1000显示1000减100、1500显示1500减300）、jian（优惠券减免多少钱）。
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement index(int userid, String token, int del_guoqi) throws BizFailure, MelveBexException {
        // del_guoqi is sent as an int flag, not a boolean.
        return request(MODULE_NAME, TABLE_VOUCHER, "index", "userid", userid, "token", token, "del_guoqi", del_guoqi);
    }

    /**
     * 删除优惠券
     *
     * @param userid    商家ID
     * @param token     token
     * @param juanid    优惠券ID
     * @return 变量支持：status（0、成功，1、失败）、reason（失败，提示信息）。
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement delete(int userid, String token, Integer juanid) throws BizFailure, MelveBexException {
        // The voucher id goes out under the key "id", not "juanid".
        return request(MODULE_NAME, TABLE_VOUCHER, "delete", "userid", userid, "token", token, "id", juanid);
    }

    /**
     * 添加优惠券
     *
     * @param userid    商家ID
     * @param token     token
     * @param title     标题（如：春节购物节优惠券）
     * @param money     抵扣现金额度（输入优惠券抵值直接在购买时优惠的金额，如：100块，输入100，则购物时直接选优惠券时如，购物满这个400块钱，减100块钱）
     * @param expire    天数（输入优惠券使用天数如30天，则代表这张优惠券可以使用30天）
     * @param guize     使用规则（输入这优惠券使用门槛即满多少钱可以使用这张优惠券
     * @return 变量支持：status（0、成功，1、失败）、reason（失败，提示信息）。
     * @throws BizFailure
     * @throws MelveBexException
     */
    public static JsonElement add(int userid, String token, String title, Integer money, String expire, String guize) throws BizFailure, MelveBexException {
        // money is the amount taken off and guize is the order threshold. For example, guize 400
        // with money 100 takes 100 off an order of 400 or more. expire is a count of days, sent as
        // a string.
        return request(MODULE_NAME, TABLE_VOUCHER, "add", "userid", userid, "token", token, "title", title, "money", money, "expire", expire, "guize", guize);
    }

}
