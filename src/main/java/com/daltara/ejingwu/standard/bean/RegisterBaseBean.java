package com.daltara.ejingwu.standard.bean;

import com.daltara.ejingwu.standard.base.BaseBean;

/**
 * Common parent of the archive beans (person, building, vehicle, company).
 */
public class RegisterBaseBean extends BaseBean {
}
