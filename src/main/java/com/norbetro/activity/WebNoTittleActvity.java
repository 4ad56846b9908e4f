package com.norbetro.activity;

/**
 * 没有传标题的网页（话费充值）：显示extra "url"的网页，标题栏显示网页自己的标题
 */
public class WebNoTittleActvity extends WebHTMLActvity {
}
