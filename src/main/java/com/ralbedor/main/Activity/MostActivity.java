package com.ralbedor.main.Activity;

/** 更多 under the main screen's hot news: the same news list as NewActivity. */
public class MostActivity extends NewActivity {
}
