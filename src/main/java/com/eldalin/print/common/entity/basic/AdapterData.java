package com.eldalin.print.common.entity.basic;

/***
 * @Description: 用于Adapter的数据类
 */
public interface AdapterData {
}
