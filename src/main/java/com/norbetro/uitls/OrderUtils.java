/*
 * Turns numeric order status codes and minute counts into the Chinese labels shown for orders, and
 * decides from the status whether the cancel and call actions appear. Status codes are compared
 * one by one, and any code not listed, or a null status, yields an empty string.
 */
package com.norbetro.uitls;

public class OrderUtils {
  /**
   * Maps each listed code to its label. Code 14 has no label here, unlike in the two-argument
   * version.
   */
  public static String getOrderSutatusStr(Integer status) {
    String statusStr = "";
    if (status != null) {
      if (status == -1) {
        statusStr = "无效";
      } else if (status == 0) {
        statusStr = "下单成功";
      } else if (status == 1) {
        statusStr = "抢单中";
      } else if (status == 2) {
        statusStr = "指定配送员";
      } else if (status == 3) {
        statusStr = "调拨中";
      } else if (status == 4) {
        statusStr = "已出站";
      } else if (status == 5) {
        statusStr = "等待客户上门取货";
      } else if (status == 6) {
        statusStr = "妥投";
      } else if (status == 7) {
        statusStr = "滞留";
      } else if (status == 8) {
        statusStr = "取消配送";
      } else if (status == 9) {
        statusStr = "客户拒收";
      } else if (status == 10) {
        statusStr = "拒收已返回门店";
      } else if (status == 11) {
        statusStr = "抢单超时";
      } else if (status == 12) {
        statusStr = "取货失败";
      } else if (status == 13) {
        statusStr = "配送超时";
      } else if (status == 21) {
        statusStr = "人工指派";
      } else if (status == 100) {
        statusStr = "待捡货";
      }
    }
    return statusStr;
  }

  /**
   * Order types 1 and 2 reword statuses 0, 2, 4 and 6; for example, status 4 reads 取货成功 for type 1
   * and 购买成功 for type 2. Every other type and status gets the same label as in the one-argument
   * version, plus 已取消 for code 14.
   */
  public static String getOrderSutatusStr(int orderType, Integer status) {
    String statusStr = "";
    if (status != null) {
      if (status == -1) {
        statusStr = "无效";
      } else if (status == 0) {
        if (orderType == 1) {
          statusStr = "发布成功";
        } else if (orderType == 2) {
          statusStr = "发布成功";
        } else {
          statusStr = "下单成功";
        }
      } else if (status == 1) {
        statusStr = "抢单中";
      } else if (status == 2) {
        if (orderType == 1) {
          statusStr = "抢单成功";
        } else if (orderType == 2) {
          statusStr = "抢单成功";
        } else {
          statusStr = "指定配送员";
        }
      } else if (status == 3) {
        statusStr = "调拨中";
      } else if (status == 4) {
        if (orderType == 1) {
          statusStr = "取货成功";
        } else if (orderType == 2) {
          statusStr = "购买成功";
        } else {
          statusStr = "已出站";
        }
      } else if (status == 5) {
        statusStr = "等待客户上门取货";
      } else if (status == 6) {
        if (orderType == 1) {
          statusStr = "已完成";
        } else if (orderType == 2) {
          statusStr = "已完成";
        } else {
          statusStr = "妥投";
        }
      } else if (status == 7) {
        statusStr = "滞留";
      } else if (status == 8) {
        statusStr = "取消配送";
      } else if (status == 9) {
        statusStr = "客户拒收";
      } else if (status == 10) {
        statusStr = "拒收已返回门店";
      } else if (status == 11) {
        statusStr = "抢单超时";
      } else if (status == 12) {
        statusStr = "取货失败";
      } else if (status == 13) {
        statusStr = "配送超时";
      } else if (status == 14) {
        statusStr = "已取消";
      } else if (status == 21) {
        statusStr = "人工指派";
      } else if (status == 100) {
        statusStr = "待捡货";
      }
    }
    return statusStr;
  }

  /**
   * Formats a minute count, ignoring its sign, as minutes, as hours and minutes, or as days, hours
   * and minutes. Values below 120 stay in minutes, so 90 gives 90分钟. 150 gives 2小时30分钟, and 1500
   * is 1 day with 60 minutes left over, giving 1天1小时.
   */
  public static String getTimeStr(int times) {
    String timeStr = "";
    int temp = Math.abs(times);
    if (temp < 120) {
      timeStr = temp + "分钟";
    } else if (60 * 24 > temp && temp >= 60) {
      int minites = temp % 60;
      int hours = temp / 60;
      if (minites == 0) {
        timeStr = hours + "小时";
      } else {
        timeStr = hours + "小时" + minites + "分钟";
      }
    } else {
      // Zero hours are still printed when minutes remain, so 1441 gives 1天0小时1分钟.
      int days = temp / (60 * 24);
      int hoursAndminites = temp % (60 * 24);
      if (hoursAndminites == 0) {
        timeStr = days + "天";
      } else {
        int minites = hoursAndminites % 60;
        int hours = hoursAndminites / 60;
        if (minites == 0) {
          timeStr = days + "天" + hours + "小时";
        } else {
          timeStr = days + "天" + hours + "小时" + minites + "分钟";
        }
      }
    }
    return timeStr;
  }

  /**
   * Status 0 starts the timer, and statuses -1, 6, 9 and 12 end it. Any other status shows the
   * elapsed minutes when they are given, and otherwise falls back to the one-argument status
   * label.
   */
  public static String getOrderLogStr(Integer orderStatus, Integer minutes) {
    String orderLogStr = "";
    if (orderStatus != null) {
      if (orderStatus == 0) {
        orderLogStr = "开始记时";
      } else if (orderStatus == -1 || orderStatus == 6 || orderStatus == 9
          || orderStatus == 12) {
        orderLogStr = "结束计时";
      } else {
        if (minutes != null) {
          orderLogStr = getTimeStr(minutes);
        } else {
          orderLogStr = getOrderSutatusStr(orderStatus);
        }
      }
    }
    return orderLogStr;
  }

  /**
   * Cancel is offered for every status below 4, including -1; a null status gives false.
   */
  public static boolean needShowCancle(Integer status) {
    if (status != null) {
      if (status < 4) {
        return true;
      }
    }
    return false;
  }

  /**
   * Calling is offered from status 3 upward, so status 3 shows both cancel and call.
   */
  public static boolean needShowCall(Integer status) {
    if (status != null) {
      if (status >= 3) {
        return true;
      }
    }
    return false;
  }
}
