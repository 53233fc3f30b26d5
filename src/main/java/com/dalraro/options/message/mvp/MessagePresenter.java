package com.dalraro.options.message.mvp;

import com.dalraro.options.homepage.mvp.HomepagePresenter;

/**
 * 系统消息与首页同一接口（listnews），按页请求
 */
public class MessagePresenter extends HomepagePresenter {
}
