// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan), which no registry serves:
// the outcome of a trade. The plain stand-in makes no trades, so it never hands one out.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
}
