/*
 * Builds ESC/POS byte streams for thermal receipt printers: a test slip, a category-grouped order
 * slip, several bill layouts, wine deposit and withdrawal slips, and a shift handover report. Each
 * print method loops once per requested copy, collects that copy's commands in a List<byte[]> that
 * opens with EscPosCmds.Init and closes with feed lines and EscPosCmds.CutPaper, joins them with
 * EscPosCmds.ComposeCommandSequence, and appends the bytes to one growing list that becomes the
 * returned array. Columns are laid out by writing the first cell, an EscPosCmds.printLocation
 * command, then one or two horizontal tab bytes before the last cell. Paper width 80 selects
 * longer separators, an extra tab and a different start position, while width 58 turns on name
 * padding. Besides their arguments, the methods read OrderManager.sSerialNumber and
 * OrderManager.getInstance().isSupplement(), and they return the bytes without sending them.
 */
package com.wc.wemewprint;

import android.text.TextUtils;

import com.wc.wemewprint.bean.PrintBean;
import com.wc.wemewprint.bean.PrintHandoverBean;
import com.wc.wemewprint.bean.PrintInfoBean;
import com.wc.wemewprint.bean.PrintWineBean;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members, so no instance is needed; each method's output depends on its
 * arguments, the current device clock and the two OrderManager values it reads.
 */
public class EscPosUtils {

    /**
     * 打印点菜单
     */
    public static final int FLAG_PRINT_DETAIL = 0x10<<24;

    /**
     * 打印测试单
     */
    public static byte[] printTest(int mFeedLines, int mWidth, int copy, String mStoreName) {
        // Collects the bytes of every copy in order; the boxed list is copied into a primitive
        // array once all copies are built.
        List<Byte> byteList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.00");
        // When copy is zero or negative the loop never runs and an empty array is returned.
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            // Each copy opens with Init and ends with CutPaper, so with copy = 2 the printer
            // receives two complete slips, each cut separately.
            list.add(EscPosCmds.Init);
            list.add(EscPosCmds.AlignCenter);
            list.add(EscPosCmds.DoubleHeightWidth);
            list.add(EscPosCmds.Utf8ToGb2312(mStoreName));
            list.add(EscPosCmds.UnDoubleHeightWidth);
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("测试打印单"));
            list.add(EscPosCmds.NewLines(1));
            // The longer dash line is used only when mWidth is exactly 80; any other width, not
            // only 58, gets the shorter line.
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.AlignLeft);
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.DoubleHeightWidth2);
            list.add(EscPosCmds.Utf8ToGb2312("打印机连接成功！"));
            list.add(EscPosCmds.UnDoubleHeightWidth);
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.NewLines(1));
            // Stamps the device's current time, formatted with Locale.CHINA and the default time
            // zone as year/month/day and 24-hour time.
            list.add(EscPosCmds.Utf8ToGb2312("打印时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date())));
            // mFeedLines blank lines are fed before the cut so the last text clears the cutter;
            // zero feeds nothing extra.
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            // ComposeCommandSequence turns this copy's command list into one array, whose bytes
            // are then appended one by one to the running list.
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        // The result length is the sum of all copies' byte counts, e.g. three copies of 200 bytes
        // give a 600-byte array.
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * 按商品分类打印订单
     * @param mFeedLines          打印单据末尾空行
     * @param mWidth              打印机宽度
     * @param copy                打印联数
     */
    public static byte[] print(int mFeedLines, int mWidth, int copy, PrintInfoBean.DataBean dataBean, List<PrintInfoBean.DataBean.CommodityTypeWithGoods> commodityTypeWithGoodsList) {
        // Same copy loop and byte accumulation as printTest; only the slip body differs.
        List<Byte> byteList = new ArrayList<>();
        // Pattern "0.00" always shows two decimals, e.g. 12.5 becomes "12.50" and 3 becomes
        // "3.00", using DecimalFormat's default half-even rounding.
        DecimalFormat df = new DecimalFormat("0.00");
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            list.add(EscPosCmds.Init);       //初始化
            list.add(EscPosCmds.AlignCenter);      //设置打印居中
            list.add(EscPosCmds.DoubleHeightWidth);//设置大字体
            list.add(EscPosCmds.Utf8ToGb2312(dataBean.storeName));
            list.add(EscPosCmds.UnDoubleHeightWidth);//取消大字体
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            //分割线
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.AlignLeft);
            // The serial number is read from OrderManager's static field on every copy, not taken
            // from dataBean.
            list.add(EscPosCmds.Utf8ToGb2312("流水号：" + OrderManager.sSerialNumber));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("订单号：" + dataBean.orderNumber));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("桌号：" + dataBean.tableNum));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.AlignLeft);
            // createTime is treated as epoch milliseconds and formatted with the same pattern as
            // the print time.
            list.add(EscPosCmds.Utf8ToGb2312("下单时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(dataBean.createTime))));
            // The remark line is added only when the remark is non-null and non-empty, and it is
            // printed in the large font.
            if (dataBean.remark != null && dataBean.remark.length() != 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.DoubleHeightWidth);//设置大字体
                list.add(EscPosCmds.Utf8ToGb2312("备注：" + dataBean.remark));
                list.add(EscPosCmds.UnDoubleHeightWidth);//取消大字体
            }
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            // Column start for widths other than 80 is 190; the (byte) cast below wraps it to -66
            // (bit pattern 0xBE), while the 80 mm value 24 fits unchanged.
            double start=190;
            if (mWidth == 80) { // start为具体打印位置，需要根据商品名称位置进行设置
                // Math.floor(24.0) is 24.0, cast to int 24 and widened back to double, so start is
                // 24 for 80 mm paper.
                start = (int) Math.floor(24.0);
            }
            // A null or empty category list skips the whole goods section, and the slip goes
            // straight from the remark to the print time.
            if (commodityTypeWithGoodsList != null && commodityTypeWithGoodsList.size() > 0) {
                for (PrintInfoBean.DataBean.CommodityTypeWithGoods commodityTypeWithGoods : commodityTypeWithGoodsList) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignCenter);
                    list.add(EscPosCmds.DoubleHeightWidth);//设置大字体
                    // Each category opens centred in the large font, with its name wrapped in
                    // dashes, e.g. "-热菜-".
                    list.add(EscPosCmds.Utf8ToGb2312("-" + commodityTypeWithGoods.commodityTypeName + "-"));
                    list.add(EscPosCmds.UnDoubleHeightWidth);//取消大字体
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignLeft);
                    list.add(EscPosCmds.Utf8ToGb2312("商品"));
                    // The second column is positioned with printLocation(start, 1) on 80 mm and
                    // printLocation(start, 0) otherwise; the same call is repeated on every row so
                    // the columns line up.
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312("数量"));
                    if (mWidth == 80) {
                        // Byte 9 is the ASCII horizontal tab; 80 mm paper gets two tabs before the
                        // third column and other widths one.
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312("原价(元)"));
                    list.add(EscPosCmds.NewLines(1));
                    // receiptCommodities is iterated directly, so every category passed in must
                    // carry a non-null list.
                    for (PrintInfoBean.DataBean.ReceiptCommoditiesBean receiptCommoditiesBean : commodityTypeWithGoods.receiptCommodities) {
                        list.add(EscPosCmds.NewLines(1));
                        list.add(EscPosCmds.Utf8ToGb2312(receiptCommoditiesBean.getName()));
                        list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                        list.add(EscPosCmds.Utf8ToGb2312(String.valueOf(receiptCommoditiesBean.getGoodsCount())));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }

                        list.add(new byte[]{9});
                        // The third column shows the row's total original price, formatted with
                        // two decimals.
                        list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptCommoditiesBean.getTotalOriginalPrice())));
                    }
                    // Two line feeds leave a blank line between the last goods row and the
                    // category summary.
                    list.add(EscPosCmds.NewLines(2));
                    // The category summary puts the category name and its df-formatted totals on a
                    // single line.
                    list.add(EscPosCmds.Utf8ToGb2312(commodityTypeWithGoods.commodityTypeName + " " + "总价:" + df.format(commodityTypeWithGoods.totalOriginalPrice) + "  优惠价:" + df.format(commodityTypeWithGoods.totalDiscountedPrice) + " 实付:" + df.format(commodityTypeWithGoods.totalDiscountedPrice)));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                }
            }
            // The footer is printed whether or not any categories were present.
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("打印时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date())));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        // Copies the accumulated bytes of all copies into the returned array in the order they
        // were built.
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * 打印账单
     * @param mFeedLines          打印单据末尾空行
     * @param mWidth              打印机宽度
     * @param copy                打印联数
     */
    public static byte[] printOrder(int mFeedLines, int mWidth, int copy, PrintBean.DataBean.ReceiptVOBean receiptVOBean, int printType) {
        List<Byte> byteList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.00");
        // Example: printType 0x10000003 (FLAG_PRINT_DETAIL | 3) gives printDetail = true; a plain
        // 3 or 1 gives false.
        boolean printDetail = (printType & FLAG_PRINT_DETAIL) == FLAG_PRINT_DETAIL;
        if (printDetail) {
            // XOR clears the flag, so 0x10000003 becomes 3; without this the switch and every
            // printType comparison below would see the large value and fall to the default case
            // with an empty title.
            printType = printType ^ FLAG_PRINT_DETAIL;
        }
        // The flag is decoded once, before the copy loop, so every copy uses the same printType
        // and printDetail.
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            list.add(EscPosCmds.Init);                  //初始化
            list.add(EscPosCmds.AlignCenter);           //设置打印居中
            list.add(EscPosCmds.DoubleHeightWidth);     //设置大字体
            list.add(EscPosCmds.Utf8ToGb2312(receiptVOBean.storeName));
            list.add(EscPosCmds.UnDoubleHeightWidth);   //取消大字体
            list.add(EscPosCmds.NewLines(1));
            // Starts as the reprint marker so that each case can append it when OrderManager
            // reports isSupplement(); the default case replaces it with an empty string.
            String title = "(补打印)";
            // Type 0 gives 预结账单, 1 消费明细单, 2 补单, and 3 点菜单 when flagged or 落单 otherwise; any other
            // value prints a blank title line.
            switch (printType) {
                case 0:
                    title = "预结账单" + (OrderManager.getInstance().isSupplement() ? title : "");
                    break;
                case 1:
                    title = "消费明细单" + (OrderManager.getInstance().isSupplement() ? title : "");
                    break;
                case 2:
                    title = "补单" + (OrderManager.getInstance().isSupplement() ? title : "");
                    break;
                case 3:
                    if (printDetail) {
                        title = "点菜单" + (OrderManager.getInstance().isSupplement() ? title : "");
                    } else {
                        title = "落单" + (OrderManager.getInstance().isSupplement() ? title : "");
                    }
                    break;
                default: title = ""; break;
            }
            list.add(EscPosCmds.Utf8ToGb2312(title));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.AlignLeft);
            // The serial number comes from OrderManager's static field, read once per copy.
            list.add(EscPosCmds.Utf8ToGb2312("流水号：" + OrderManager.sSerialNumber));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("订单号：" + receiptVOBean.orderNumber));
            list.add(EscPosCmds.NewLines(1));
            // Only the unflagged type 3 slip (落单) prints the table number in the large font; the
            // switch back follows the table line.
            if (printType == 3 && !printDetail) {
                list.add(EscPosCmds.DoubleHeightWidth);
            }
            list.add(EscPosCmds.Utf8ToGb2312("桌号：" + receiptVOBean.tableNum));
            if (printType == 3 && !printDetail) {
                list.add(EscPosCmds.UnDoubleHeightWidth);
            }
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.AlignLeft);
            list.add(EscPosCmds.Utf8ToGb2312("下单时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(receiptVOBean.createTime))));

            // Remarks appear only when non-null and non-empty, and use the DoubleHeightWidth2 size
            // rather than DoubleHeightWidth.
            if (receiptVOBean.remark != null && receiptVOBean.remark.length() != 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.DoubleHeightWidth2);
                list.add(EscPosCmds.Utf8ToGb2312("备注：" + receiptVOBean.remark));
                list.add(EscPosCmds.UnDoubleHeightWidth);
            }

            // 190 wraps to -66 in the (byte) casts below; 80 mm paper uses 24 instead.
            double start=190;//商品一列距左距离
            if (mWidth == 80) {// start为具体打印位置，需要根据商品名称位置进行设置
                start = (int) Math.floor(24.0);
            }
            // For 落单 the large font is switched on here and stays on for the whole goods section
            // until the matching reset after it.
            if (printType == 3 && !printDetail) {
                list.add(EscPosCmds.DoubleHeightWidth);
            }
            // A null or empty category list prints no goods table and no closing separator.
            if (receiptVOBean.receiptCommodityTypes != null && receiptVOBean.receiptCommodityTypes.size() > 0) {
                for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean receiptCommodityTypesBean : receiptVOBean.receiptCommodityTypes) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignCenter);
                    // Category names are enlarged and reset only when printType is not 3, so for
                    // 落单 this step does not cancel the large font turned on above, and 点菜单
                    // category names stay normal size.
                    if (printType != 3) {
                        list.add(EscPosCmds.DoubleHeightWidth2);//设置大字体
                    }
                    list.add(EscPosCmds.Utf8ToGb2312("-" + receiptCommodityTypesBean.commodityTypeName + "-"));
                    if (printType != 3) {
                        list.add(EscPosCmds.UnDoubleHeightWidth);//取消大字体
                    }
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignLeft);
                    list.add(EscPosCmds.Utf8ToGb2312("品名"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    // Priced layouts (types 0 and 1, or the flagged 点菜单) show quantity with unit
                    // and a subtotal; other types show a blank second column and the bare quantity
                    // in the third.
                    if (printType == 0 || printType == 1 || printDetail) {
                        list.add(EscPosCmds.Utf8ToGb2312("数量"));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        list.add(EscPosCmds.Utf8ToGb2312("小计"));
                    } else {
                        // The two spaces fill the second column so the quantity lands in the
                        // third, where the price would be on priced layouts.
                        list.add(EscPosCmds.Utf8ToGb2312("  "));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        list.add(EscPosCmds.Utf8ToGb2312("数量"));
                    }
                    // receiptCommodities is iterated directly, so it must be non-null for every
                    // category.
                    for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean.ReceiptCommoditiesBean receiptCommoditiesBean : receiptCommodityTypesBean.receiptCommodities) {
                        list.add(EscPosCmds.NewLines(1));
                        String name;
                        // supple records whether a bracketed note has been started; whichever of
                        // refund, gift or package comes first also writes 点 with the ordered
                        // count.
                        boolean supple = false;
                        if (receiptCommoditiesBean.refundCount != 0) {
                            supple = true;
                            // Example: goodsCount 3, refundCount 1, giveCount 0 and packageNum 2
                            // build "[点3退1打包2]"; with only giveCount 1 the note is "[点3赠1]".
                            name = "[点" + receiptCommoditiesBean.goodsCount + "退" + receiptCommoditiesBean.refundCount;
                        } else {
                            name = "[";
                        }
                        if (receiptCommoditiesBean.giveCount != 0) {
                            if (supple) {
                                name += "赠" + receiptCommoditiesBean.giveCount;
                            } else {
                                supple = true;
                                name += "点" + receiptCommoditiesBean.goodsCount + "赠" + receiptCommoditiesBean.giveCount;
                            }
                        }
                        if (receiptCommoditiesBean.packageNum != 0) {
                            if (supple) {
                                name += "打包" + receiptCommoditiesBean.packageNum;
                            } else {
                                supple = true;
                                name += "点" + receiptCommoditiesBean.goodsCount + "打包" + receiptCommoditiesBean.packageNum;
                            }
                        }
                        // The closing bracket is always added, but the note is attached to the
                        // name only when supple is true, so a plain item prints just its name.
                        name += "]";
                        String commodityName = receiptCommoditiesBean.name + (supple ? name : "");
                        // Padding applies only to 58 mm paper, and only when EscPosCmds.getLength
                        // reports a non-zero length.
                        if (mWidth == 58) {
                            int length = EscPosCmds.getLength(commodityName);
                            if (length != 0) {
                                // First stage, priced layouts only: past 16, spaces are added
                                // until length % 16 would reach 16. Example: length 20 gives i =
                                // 4, so 12 spaces are added, making 32 when each space counts as
                                // one.
                                if ((printType == 0 || printType == 1 || printDetail) && length > 16) {
                                    int i = length % 16;
                                    for (int k = i; k < 16; k++) {
                                        commodityName += " ";
                                    }
                                    length = EscPosCmds.getLength(commodityName);
                                }
                                    // Second stage, all layouts: past 24, spaces are added from
                                    // length % 24 up to 9. Continuing the example, 32 gives i = 8
                                    // and one space, making 33; a 30 on a kitchen slip gives i = 6
                                    // and three spaces; when i is 9 or more nothing is added.
                                    if (length > 24) {
                                        int i = length % 24;
                                        for (int k = i; k < 9; k++) {
                                            commodityName += " ";
                                        }
                                    }
                            }
                        }

                        list.add(EscPosCmds.Utf8ToGb2312(commodityName));
                        // The quantity column is positioned after the possibly padded name, at the
                        // same start as in the header row.
                        list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                        if (printType == 0 || printType == 1 || printDetail) {
                            // Priced rows show goodsCount followed directly by unitMeasurement,
                            // then the row's discounted total in the third column.
                            list.add(EscPosCmds.Utf8ToGb2312(receiptCommoditiesBean.goodsCount + receiptCommoditiesBean.unitMeasurement));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptCommoditiesBean.totalDiscountedPrice)));
                        } else {
                            // Unpriced rows mirror the header: a two-space placeholder, tabs, then
                            // the bare goodsCount.
                            list.add(EscPosCmds.Utf8ToGb2312("  "));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312(String.valueOf(receiptCommoditiesBean.goodsCount)));
                        }
                    }
                }
                // One separator closes the goods section after all categories.
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                //分割线
            }
            // Turns off the large font that 落单 switched on before the goods section.
            if (printType == 3 && !printDetail) {
                list.add(EscPosCmds.UnDoubleHeightWidth);
            }
            // Accumulates set-meal prices so that the order totals below include them; it stays 0
            // when there are no set meals.
            double setMealTotal = 0;
            // The set-meal section prints only for types 0 and 1 and only when setMeals is
            // non-null and non-empty.
            if ((printType == 0 || printType == 1) && receiptVOBean.setMeals != null && receiptVOBean.setMeals.size() > 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.AlignCenter);
                list.add(EscPosCmds.DoubleHeightWidth2);//设置大字体
                list.add(EscPosCmds.Utf8ToGb2312("-套餐-"));
                list.add(EscPosCmds.UnDoubleHeightWidth);//取消大字体
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.AlignLeft);
                list.add(EscPosCmds.Utf8ToGb2312("品名"));
                list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                list.add(EscPosCmds.Utf8ToGb2312("数量"));
                if (mWidth == 80) {
                    list.add(new byte[]{9});
                }
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312("小计"));
                for (PrintBean.DataBean.ReceiptVOBean.SetMealsBean setMealsBean : receiptVOBean.setMeals) {
                    list.add(EscPosCmds.NewLines(1));
                    // Set meals are marked with a "[套]" prefix, followed by the count in the
                    // second column.
                    list.add(EscPosCmds.Utf8ToGb2312("[套]" + setMealsBean.setMealName));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312(String.valueOf(setMealsBean.setMealCount)));
                    if ((printType == 0 || printType == 1)) {
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        // Each set meal's totalPrice is added to setMealTotal before it is printed
                        // in the third column.
                        setMealTotal += setMealsBean.totalPrice;
                        list.add(EscPosCmds.Utf8ToGb2312(df.format(setMealsBean.totalPrice)));
                    }
                    // setMealCommodities is iterated directly, so it must be non-null for every
                    // set meal.
                    for (PrintBean.DataBean.ReceiptVOBean.SetMealCommoditiesBean setMealCommodities : setMealsBean.setMealCommodities) {
                        String commodityName = "";
                        // A replaced item gets "[替]" even if it also has a non-zero setMealAddNum;
                        // "[加]" appears only for a non-null, non-zero setMealAddNum on an item
                        // that is not replaced.
                        if (setMealCommodities.replace) {
                            commodityName = "[替]";
                        } else if (setMealCommodities.setMealAddNum != null && setMealCommodities.setMealAddNum.intValue() != 0) {
                            commodityName = "[加]";
                        }
                        list.add(EscPosCmds.NewLines(1));
                        list.add(EscPosCmds.Utf8ToGb2312(commodityName + setMealCommodities.commodityName));
                        list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                        list.add(EscPosCmds.Utf8ToGb2312(String.valueOf(setMealCommodities.goodsCount)));
                        // A surcharge is shown in brackets in the third column only when non-null
                        // and non-zero, e.g. 5 prints "[5.00]".
                        if (setMealCommodities.setMealAddPrice != null && setMealCommodities.setMealAddPrice.doubleValue() != 0) {
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312("[" + df.format(setMealCommodities.setMealAddPrice) + "]"));
                        }
                    }
                    // Each set meal ends with its own separator line.
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                    //分割线
                }
            }
            // Example: originalPrice 100, discountedPrice 80 and set meals totalling 30 print
            // 130.00 original, 20.00 discount, 110.00 after discount and 110.00 payable.
            if (printType == 0 || printType == 1) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("订单原价："));
                // Totals use a single tab between label and value on every width, unlike the goods
                // rows.
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.originalPrice + setMealTotal)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("优惠：  "));
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.originalPrice - receiptVOBean.discountedPrice)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("优惠后价格："));
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.discountedPrice + setMealTotal)));
                //判断是否有账单赠送钱
                if (receiptVOBean.givePrice != (double) 0) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("账单赠送："));
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.givePrice)));
                }
                //判断是否有卡券抵扣
                if (receiptVOBean.couponMoney !=(double) 0) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("卡券抵扣："));
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.couponMoney)));
                }
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("应付款："));
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.discountedPrice + setMealTotal)));

            }
            // Only the consumption detail slip (type 1) shows the amount already paid.
            if (printType == 1) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("已付款："));
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.payMoney)));
            }
            // Types 0 and 1 close their totals block with a separator; the other types go straight
            // to the footer.
            if (printType ==0 || printType == 1) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            }
            list.add(EscPosCmds.NewLines(1));
            // Every type ends with the store name and the current print time.
            list.add(EscPosCmds.Utf8ToGb2312("店铺：" + receiptVOBean.storeName));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("打印时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date())));

            // Only the 补单 slip (type 2) prints its reprint count, e.g. againPrintNum 2 gives
            // "[第2次打印]".
            if (printType == 2) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("[第" + receiptVOBean.againPrintNum + "次打印]"));
            }
            // mFeedLines blank lines are fed before the cut for every type.
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        // Copies the bytes of all copies into the returned array in build order.
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * 打印账单，标题带流水号
     */
    public static byte[] printOrder(int mFeedLines, int mWidth, int copy, PrintBean.DataBean.ReceiptVOBean receiptVOBean, int printType,boolean isSupple) {
        List<Byte> byteList = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.00");
        // Decodes and clears FLAG_PRINT_DETAIL exactly as the other printOrder does, so printType
        // holds 0 to 3 afterwards.
        boolean printDetail = (printType & FLAG_PRINT_DETAIL) == FLAG_PRINT_DETAIL;
        if (printDetail) {
            printType = printType ^ FLAG_PRINT_DETAIL;
        }
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            list.add(EscPosCmds.Init);                  //初始化
            list.add(EscPosCmds.AlignCenter);           //设置打印居中
            list.add(EscPosCmds.DoubleHeightWidth);     //设置大字体
            list.add(EscPosCmds.Utf8ToGb2312(receiptVOBean.storeName));
            list.add(EscPosCmds.UnDoubleHeightWidth);   //取消大字体
            list.add(EscPosCmds.NewLines(1));
            String title;
            // The title carries the serial number after '#', e.g. type 0 with serial 12 gives
            // "预结账单#12"; unlike the other printOrder there is no reprint marker.
            switch (printType) {
                case 0:
                    title = "预结账单#" + OrderManager.sSerialNumber;
                    break;
                case 1:
                    title = "消费明细单#" + OrderManager.sSerialNumber;
                    break;
                case 2:
                    title = "补单#" + OrderManager.sSerialNumber;
                    break;
                case 3:
                    if (printDetail) {
                        title = "点菜单#" + OrderManager.sSerialNumber;
                    } else {
                        title = "落单#" + OrderManager.sSerialNumber;
                    }
                    break;
                default: title = "";break;
            }
            list.add(EscPosCmds.Utf8ToGb2312(title));
            list.add(EscPosCmds.NewLines(1));
            // Since the serial number is in the title, the header lists only the order number and
            // order time.
            list.add(EscPosCmds.AlignLeft);
            list.add(EscPosCmds.Utf8ToGb2312("订单号：" + receiptVOBean.orderNumber));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("下单时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(receiptVOBean.createTime))));
            list.add(EscPosCmds.NewLines(1));
            // The table number and, when present, the remark both print in the large font,
            // switched back off only after the remark.
            list.add(EscPosCmds.DoubleHeightWidth);
            list.add(EscPosCmds.Utf8ToGb2312("桌号：" + receiptVOBean.tableNum));
            if (receiptVOBean.remark != null && receiptVOBean.remark.length() != 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("备注：" + receiptVOBean.remark));
            }
            list.add(EscPosCmds.UnDoubleHeightWidth);
            // 190 wraps to -66 in the (byte) casts below; 80 mm paper uses 24 instead.
            double start=190;//商品一列距左距离
            if (mWidth == 80) {// start为具体打印位置，需要根据商品名称位置进行设置
                start = (int) Math.floor(24.0);
            }
            // A null or empty category list skips the goods table; the total lines below still
            // print.
            if (receiptVOBean.receiptCommodityTypes != null && receiptVOBean.receiptCommodityTypes.size() > 0) {
                for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean receiptCommodityTypesBean : receiptVOBean.receiptCommodityTypes) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignCenter);
                    // Category names here are centred without a size change and with no separator
                    // before them.
                    list.add(EscPosCmds.Utf8ToGb2312("-" + receiptCommodityTypesBean.commodityTypeName + "-"));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignLeft);
                    list.add(EscPosCmds.Utf8ToGb2312("品名"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    if (printType == 0 || printType == 1 || printDetail) {
                        list.add(EscPosCmds.Utf8ToGb2312("数量"));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        list.add(EscPosCmds.Utf8ToGb2312("小计"));
                    } else {
                        list.add(EscPosCmds.Utf8ToGb2312("  "));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        list.add(EscPosCmds.Utf8ToGb2312("数量"));
                    }
                    // The large font is switched on after each category's column header so its
                    // rows print large; no UnDoubleHeightWidth is sent between categories, so from
                    // the second category on the headers also print with it active.
                    list.add(EscPosCmds.DoubleHeightWidth);
                    for (PrintBean.DataBean.ReceiptVOBean.ReceiptCommodityTypesBean.ReceiptCommoditiesBean receiptCommoditiesBean : receiptCommodityTypesBean.receiptCommodities) {
                        list.add(EscPosCmds.NewLines(1));
                        String name;
                        boolean supple = false;
                        // Builds the same bracketed refund, gift and package note as the other
                        // printOrder, e.g. "[点3退1]".
                        if (receiptCommoditiesBean.refundCount!= 0) {
                            supple = true;
                            name = "[点" + receiptCommoditiesBean.goodsCount + "退" + receiptCommoditiesBean.refundCount;
                        } else {
                            name = "[";
                        }
                        if (receiptCommoditiesBean.giveCount != 0) {
                            if (supple) {
                                name += "赠" + receiptCommoditiesBean.giveCount;
                            } else {
                                supple = true;
                                name += "点" + receiptCommoditiesBean.goodsCount + "赠" + receiptCommoditiesBean.giveCount;
                            }
                        }
                        if (receiptCommoditiesBean.packageNum != 0) {
                            if (supple) {
                                name += "打包" + receiptCommoditiesBean.packageNum;
                            } else {
                                supple = true;
                                name += "点" + receiptCommoditiesBean.goodsCount + "打包" + receiptCommoditiesBean.packageNum;
                            }
                        }
                        name += "]";
                        String commodityName = receiptCommoditiesBean.name + (supple ? name : "");
                        // Same two-stage 58 mm padding as the other printOrder: to a multiple of
                        // 16 on priced layouts past 16, then from length % 24 up to 9 past 24.
                        if (mWidth == 58) {
                            int length = EscPosCmds.getLength(commodityName);
                            if (length != 0) {
                                if ((printType == 0 || printType == 1 || printDetail) && length > 16) {
                                    int i = length % 16;
                                    for (int k = i; k < 16; k++) {
                                        commodityName += " ";
                                    }
                                    length = EscPosCmds.getLength(commodityName);
                                }
                                    if (length > 24) {
                                        int i = length % 24;
                                        for (int k = i; k < 9; k++) {
                                            commodityName += " ";
                                        }
                                    }
                            }
                        }

                        list.add(EscPosCmds.Utf8ToGb2312(commodityName));
                        list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                        if (printType == 0 || printType == 1 || printDetail) {
                            list.add(EscPosCmds.Utf8ToGb2312(receiptCommoditiesBean.goodsCount + receiptCommoditiesBean.unitMeasurement));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptCommoditiesBean.totalDiscountedPrice)));
                        } else {
                            list.add(EscPosCmds.Utf8ToGb2312("  "));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312(String.valueOf(receiptCommoditiesBean.goodsCount)));
                        }

                    }
                }
            }
            // A single reset after all categories ends the large font turned on for the rows.
            list.add(EscPosCmds.UnDoubleHeightWidth);
            // Priced layouts (types 0 and 1, or 点菜单) show discountedPrice as the consumption
            // total, aligned with the third column.
            if(printType==0||printType==1||printDetail){
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("消费合计："));
                list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                list.add(EscPosCmds.Utf8ToGb2312("  "));
                if (mWidth == 80) {
                    list.add(new byte[]{9});
                }
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.discountedPrice)));
            }
            // The pre-settlement slip (type 0) repeats discountedPrice as the amount due in the
            // large font, and adds the gift line only when givePrice is not exactly 0.0.
            if (printType == 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.DoubleHeightWidth);
                list.add(EscPosCmds.Utf8ToGb2312("应收："));
                list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                list.add(EscPosCmds.Utf8ToGb2312("  "));
                if (mWidth == 80) {
                    list.add(new byte[]{9});
                }
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.discountedPrice)));
                list.add(EscPosCmds.UnDoubleHeightWidth);
                if (receiptVOBean.givePrice != (double) 0) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("账单赠送："));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312("  "));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(receiptVOBean.givePrice)));
                }
            }
            // A non-empty remark is printed again here in the large font, in addition to the copy
            // under the table number.
            if (receiptVOBean.remark != null && receiptVOBean.remark.length() != 0) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.DoubleHeightWidth);
                list.add(EscPosCmds.Utf8ToGb2312("备注：" + receiptVOBean.remark));
                list.add(EscPosCmds.UnDoubleHeightWidth);
            }
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            // Only type 2 prints the reprint count, e.g. againPrintNum 3 gives "[第3次打印]".
            if (printType == 2) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("[第" + receiptVOBean.againPrintNum + "次打印]"));
            }
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * 酒水单打印
     * @param mFeedLines          打印单据末尾空行
     * @param mWidth              打印机宽度
     * @param copy                打印联数
     * @param receiptVOBean       酒水单参数
     */
    public static byte[] printWine(int mFeedLines, int mWidth, int copy, PrintWineBean.DataBean.ReceiptVOBean receiptVOBean) {
        List<Byte> byteList = new ArrayList<>();
        // A copy count of zero or less returns an empty array.
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            list.add(EscPosCmds.Init);                  //初始化
            list.add(EscPosCmds.AlignCenter);           //设置打印居中
            list.add(EscPosCmds.DoubleHeightWidth);     //设置大字体
            list.add(EscPosCmds.Utf8ToGb2312(receiptVOBean.storeName));
            list.add(EscPosCmds.UnDoubleHeightWidth);   //取消大字体
            list.add(EscPosCmds.NewLines(1));

            // type "SAVE" selects a deposit slip; any other value, including null, gives a
            // withdrawal slip, since the literal's equals handles null.
            boolean isSave = "SAVE".equals(receiptVOBean.type);
            // The reprint marker is appended when OrderManager reports isSupplement().
            list.add(EscPosCmds.Utf8ToGb2312((isSave ? "存酒单" : "取酒单") + (OrderManager.getInstance().isSupplement() ? "(补打印)" : "")));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.AlignLeft);
            list.add(EscPosCmds.NewLines(1));
            // time is treated as epoch milliseconds and labelled as deposit or withdrawal time.
            String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(receiptVOBean.time));
            list.add(EscPosCmds.Utf8ToGb2312((isSave ? "存酒时间：" : "取酒时间：") + time));
            //判断是否有到期时间
            if (isSave && receiptVOBean.list != null && receiptVOBean.list.size() > 0) {
                long expireTime = Long.MAX_VALUE;
                for (PrintWineBean.DataBean.ReceiptVOBean.ListBean listBean : receiptVOBean.list) {
                    if (listBean.expireTime < expireTime) {
                        expireTime = listBean.expireTime;
                    }
                }
                list.add(EscPosCmds.NewLines(1));
                String expireTimeStr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(expireTime));
                list.add(EscPosCmds.Utf8ToGb2312("到期时间：" + expireTimeStr));
            }
            //判断是否有酒卡号
            if (isSave && !TextUtils.isEmpty(receiptVOBean.cardNum)) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("酒卡号：" + receiptVOBean.cardNum));
            }

            list.add(EscPosCmds.NewLines(1));
            // A null operator name prints as an empty value after the label rather than the text
            // "null".
            list.add(EscPosCmds.Utf8ToGb2312("经办人：" + (receiptVOBean.createUserName != null ? receiptVOBean.createUserName : "")));
            //判断是否有客户名字
            if (!TextUtils.isEmpty(receiptVOBean.name)) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312((isSave ? "存酒人：" : "取酒人：") + receiptVOBean.name));
            }
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.DoubleHeightWidth);
            list.add(EscPosCmds.Utf8ToGb2312("桌号：" + receiptVOBean.tableNum));
            list.add(EscPosCmds.UnDoubleHeightWidth);
            //判断是否有客户电话
            if(!TextUtils.isEmpty(receiptVOBean.phone)) {
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("电话：" + receiptVOBean.phone));
            }
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            //分割线

            double start=190;//商品一列距左距离
            if (mWidth == 80) {// start为具体打印位置，需要根据商品名称位置进行设置
                start = (int) Math.floor(24.0);
            }
            // The large font is switched on once for the whole item list and reset only after it,
            // for both slip types.
            list.add(EscPosCmds.DoubleHeightWidth);
            // A null or empty item list prints no table; the slip goes straight to the footer.
            if (receiptVOBean.list != null && receiptVOBean.list.size() > 0) {
                if (isSave) { //存酒单
                    // i makes the column header print only once, before the first item.
                    int i = 0;
                    for (PrintWineBean.DataBean.ReceiptVOBean.ListBean listBean : receiptVOBean.list) {
                        if (i == 0) {
                            list.add(EscPosCmds.NewLines(1));
                            list.add(EscPosCmds.AlignLeft);
                            list.add(EscPosCmds.Utf8ToGb2312("酒水名称"));
                            list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                            // Inside the deposit branch this always prints 存入.
                            list.add(EscPosCmds.Utf8ToGb2312(isSave ? "存入" : "取出"));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312("单位"));
                            i++;
                        }
                        list.add(EscPosCmds.NewLines(1));
                        // The 58 mm padding follows the same rules as the receipts: pad past 16 up
                        // to a multiple of 16, then pad until length % 24 reaches 9. The spaces go
                        // on a copy of the name, so every copy pads the bean's own name.
                        String commodityName = listBean.commodityName;
                        if (mWidth == 58) {
                            int length = EscPosCmds.getLength(commodityName);
                            if (length != 0) {
                                    if (length > 16) {
                                        int i2 = length % 16;
                                        for (int k = i2; k < 16; k++) {
                                            commodityName += " ";
                                        }
                                        length = EscPosCmds.getLength(commodityName);
                                    }
                                    if (length > 24) {
                                        int i2 = length % 24;
                                        for (int k = i2; k < 9; k++) {
                                            commodityName += " ";
                                        }
                                    }
                            }
                        }

                        list.add(EscPosCmds.Utf8ToGb2312(commodityName));
                        list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                        // Items marked isRaidxPoint store tenths: count 15 prints "1.5" and 10
                        // prints "1.0", followed by spec instead of unit.
                        list.add(EscPosCmds.Utf8ToGb2312(listBean.isRaidxPoint ? String.valueOf(listBean.count/10f) : String.valueOf(listBean.count)));
                        if (mWidth == 80) {
                            list.add(new byte[]{9});
                        }
                        list.add(new byte[]{9});
                        list.add(EscPosCmds.Utf8ToGb2312(listBean.isRaidxPoint ? listBean.spec : listBean.unit));
                    }
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                } else {
                    // Groups items by card number in order of first appearance, e.g. cards A, B, A
                    // give group A with the first and third items and group B with the second.
                    List<CardNum> cardNumList = new ArrayList<>();
                    for (PrintWineBean.DataBean.ReceiptVOBean.ListBean listBean : receiptVOBean.list) { //将所有酒卡号相同的归类到一个list
                        boolean flag = false;
                        for (CardNum cardNum : cardNumList) {
                            // TextUtils.equals treats two null card numbers as equal, so items
                            // without a card number share one group.
                            if (TextUtils.equals(cardNum.cardNum, listBean.cardNum)) {
                                cardNum.list.add(listBean);
                                flag = true;
                            }
                        }
                        // An item that matched no existing group starts a new one.
                        if (!flag) {
                            CardNum cardNum = new CardNum();
                            cardNum.cardNum = listBean.cardNum;
                            cardNum.list = new ArrayList<>();
                            cardNum.list.add(listBean);
                            cardNumList.add(cardNum);
                        }
                    }
                    // Each group prints its card number only when non-empty, then its own column
                    // header, rows and closing separator.
                    for (CardNum cardNum : cardNumList) {
                        if(!TextUtils.isEmpty(cardNum.cardNum)) {
                            list.add(EscPosCmds.NewLines(1));
                            list.add(EscPosCmds.Utf8ToGb2312("酒卡号：" + cardNum.cardNum));
                        }
                        // i is reset per group, so every group gets its own column header.
                        int i = 0;
                        for (PrintWineBean.DataBean.ReceiptVOBean.ListBean listBean : cardNum.list) {
                            if (i == 0) {
                                list.add(EscPosCmds.NewLines(1));
                                list.add(EscPosCmds.AlignLeft);
                                list.add(EscPosCmds.Utf8ToGb2312("酒水名称"));
                                list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));

                                // Inside the withdrawal branch this always prints 取出.
                                list.add(EscPosCmds.Utf8ToGb2312(isSave ? "存入" : "取出"));
                                if (mWidth == 80) {
                                    list.add(new byte[]{9});
                                }
                                list.add(new byte[]{9});
                                list.add(EscPosCmds.Utf8ToGb2312("单位"));

                                i++;
                            }
                            list.add(EscPosCmds.NewLines(1));
                            // Uses the same two-stage 58 mm padding as the deposit branch.
                            String commodityName = listBean.commodityName;
                            if (mWidth == 58) {
                                int length = EscPosCmds.getLength(commodityName);
                                if (length != 0) {
                                    if (length > 16) {
                                        int i2 = length % 16;
                                        for (int k = i2; k < 16; k++) {
                                            commodityName += " ";
                                        }
                                        length = EscPosCmds.getLength(commodityName);
                                    }
                                    if (length > 24) {
                                        int i2 = length % 24;
                                        for (int k = i2; k < 9; k++) {
                                            commodityName += " ";
                                        }
                                    }
                                }
                            }

                            list.add(EscPosCmds.Utf8ToGb2312(commodityName));
                            list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));

                            // Same tenths rule as deposit rows: isRaidxPoint items show count / 10
                            // and their spec.
                            list.add(EscPosCmds.Utf8ToGb2312(listBean.isRaidxPoint ? String.valueOf(listBean.count/10f) : String.valueOf(listBean.count)));
                            if (mWidth == 80) {
                                list.add(new byte[]{9});
                            }
                            list.add(new byte[]{9});
                            list.add(EscPosCmds.Utf8ToGb2312(listBean.isRaidxPoint ? listBean.spec : listBean.unit));
                        }
                        list.add(EscPosCmds.NewLines(1));
                        list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                    }
                }
            }
            // Ends the large font started before the item list.
            list.add(EscPosCmds.UnDoubleHeightWidth);
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("店铺：" + receiptVOBean.storeName));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("打印时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date())));
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * 打印交班扎账单
     * @param mFeedLines                打印单据末尾空行
     * @param mWidth                    打印机宽度
     * @param copy                      打印联数
     * @param settleBillsBean           交班单参数
     */
    public static byte[] printHandover(int mFeedLines, int mWidth, int copy, PrintHandoverBean.DataBean.SettleBillsBean settleBillsBean, String mStoreName) {
        // All amounts print with two decimals.
        DecimalFormat df = new DecimalFormat("0.00");
        List<Byte> byteList = new ArrayList<>();
        for (int j = 0; j < copy; j++) {
            List<byte[]> list = new ArrayList<>();
            list.add(EscPosCmds.Init);                  //初始化
            list.add(EscPosCmds.AlignCenter);           //设置打印居中
            list.add(EscPosCmds.DoubleHeightWidth);     //设置大字体
            list.add(EscPosCmds.Utf8ToGb2312(mStoreName));
            list.add(EscPosCmds.UnDoubleHeightWidth);   //取消大字体
            list.add(EscPosCmds.NewLines(1));
            // The reprint marker is appended when OrderManager reports isSupplement().
            list.add(EscPosCmds.Utf8ToGb2312("交班扎账单" + (OrderManager.getInstance().isSupplement() ? "(补打印)" : "")));
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
            list.add(EscPosCmds.AlignLeft);
            // A null bill still produces a slip with the title, one separator and the print time.
            if (settleBillsBean != null) {
                list.add(EscPosCmds.NewLines(1));
                // The cashier code is fixed text and does not come from the bill.
                list.add(EscPosCmds.Utf8ToGb2312("收银员代码：[无]"));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("班次：" + settleBillsBean.number));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                // The start position is set inside the null check because only the bill body uses
                // columns.
                double start = 190; //支付类型一列距左距离

                if (mWidth == 80) {// start为具体打印位置，需要根据商品名称位置进行设置
                    start = (int) Math.floor(24.0);
                }

                // When settleBill2PayType is null the per-method table is skipped, but the total
                // row below still prints.
                if (settleBillsBean.settleBill2PayType != null) {
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.AlignLeft);
                    list.add(EscPosCmds.Utf8ToGb2312("支付类型"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312("实收(元)"));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312("退款(元)"));
                    list.add(EscPosCmds.NewLines(1));
                    // Two feeds leave a blank line between the column header and the first payment
                    // row.
                    list.add(EscPosCmds.NewLines(1));
                    // Each payment row shows the amount received in the second column and the
                    // amount refunded in the third.
                    list.add(EscPosCmds.Utf8ToGb2312("支付宝"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.aliAmt)));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.aliReamt)));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("微信"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));

                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.wxAmt)));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.wxReamt)));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("现金"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));

                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.cashAmt)));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.cashReamt)));
                    list.add(EscPosCmds.NewLines(1));
                    list.add(EscPosCmds.Utf8ToGb2312("会员卡"));
                    list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.chagoiMemberAmt)));
                    if (mWidth == 80) {
                        list.add(new byte[]{9});
                    }
                    list.add(new byte[]{9});
                    list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.settleBill2PayType.chagoiMemberReamt)));
                }
                // The total row pairs totalAmt with totalReamt under the same columns as the
                // payment rows.
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("总计"));
                list.add(EscPosCmds.printLocation((byte) start, mWidth == 80 ? (byte) 1 : (byte) 0));

                list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.totalAmt)));
                if (mWidth == 80) {
                    list.add(new byte[]{9});
                }
                list.add(new byte[]{9});
                list.add(EscPosCmds.Utf8ToGb2312(df.format(settleBillsBean.totalReamt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                list.add(EscPosCmds.NewLines(1));
                // Revenue uses totalExcludeRechargeAmt, while the amount received repeats totalAmt
                // from the total row.
                list.add(EscPosCmds.Utf8ToGb2312("营收总额：" + df.format(settleBillsBean.totalExcludeRechargeAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("实收总额：" + df.format(settleBillsBean.totalAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("会员充值：" + df.format(settleBillsBean.memberRechargeAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("餐饮：" + df.format(settleBillsBean.foodAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("酒水：" + df.format(settleBillsBean.barAmt)));
                list.add(EscPosCmds.NewLines(1));
                // A null setMealAmt prints as 0.00.
                list.add(EscPosCmds.Utf8ToGb2312("套餐：" + df.format(settleBillsBean.setMealAmt==null? 0.0 : settleBillsBean.setMealAmt.doubleValue())));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("预定：" + df.format(settleBillsBean.fixedAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("扫码点单：" + df.format(settleBillsBean.scanAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("收银台点单：" + df.format(settleBillsBean.cashDeskAmt)));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312(mWidth == 80 ? "------------------------------------------------" : "-------------------------------"));
                list.add(EscPosCmds.NewLines(1));
                // Shift start and end are epoch milliseconds formatted like the print time.
                list.add(EscPosCmds.Utf8ToGb2312("开始时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(settleBillsBean.startTime))));
                list.add(EscPosCmds.NewLines(1));
                list.add(EscPosCmds.Utf8ToGb2312("结束时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date(settleBillsBean.endTime))));
            }
            // The print time is added whether or not a bill was given.
            list.add(EscPosCmds.NewLines(1));
            list.add(EscPosCmds.Utf8ToGb2312("打印时间：" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA).format(new Date())));
            list.add(EscPosCmds.NewLines(mFeedLines));
            list.add(EscPosCmds.CutPaper);
            byte[] bytes = EscPosCmds.ComposeCommandSequence(list);
            for (byte aByte : bytes) {
                byteList.add(aByte);
            }
        }
        byte[] bs = new byte[byteList.size()];
        for (int i = 0; i < byteList.size(); i++) {
            bs[i] = byteList.get(i);
        }
        return bs;
    }

    /**
     * Has an empty body, so running it does nothing.
     */
    public static void main(String[] args) throws IOException {
    }

    /**
     * Holds one card-number group for withdrawal slips in printWine: the shared card number and
     * the items that carry it.
     */
    public static class CardNum {
        /**
         * May be null or empty; printWine then omits the card number line for the group.
         */
        public String cardNum;
        /**
         * Items in the order they appeared in the slip's list; printWine always creates it with
         * the group's first item.
         */
        public List<PrintWineBean.DataBean.ReceiptVOBean.ListBean> list;

    }
}
