/*
 * Pairs each result message text with an integer code and maps codes back to constants.
 */
package com.h3c.smarthome.app.data.entity;

public enum RetMsgCodeEnum
{
    RET_MSG_NONE("信息码错误或为空", -1),
    RET_MSG_USER_NOT_EXIST("用户不存在", 0),
    RET_MSG_USER_EXIST("用户已存在", 1),
    RET_MSG_RECOMMEND_VERSION("有推荐版本", 2),
    RET_MSG_BETA_VERSION("beta推荐版本", 3),
    RET_MSG_NO_RECOMMEND_VERSION("无推荐版本", 4);

    private String message;
    private int msgCode;

    private RetMsgCodeEnum(String message, int msgCode)
    {
        this.message = message;
        this.msgCode = msgCode;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getMsgCode()
    {
        return msgCode;
    }

    /**
     * Changes the code on the shared constant, so later valueOf(int) lookups everywhere match the
     * new value.
     */
    public void setMsgCode(int msgCode)
    {
        this.msgCode = msgCode;
    }

    /**
     * Scans constants in declaration order and returns the first with an equal code: valueOf(2)
     * gives RET_MSG_RECOMMEND_VERSION, and valueOf(7) gives RET_MSG_NONE.
     */
    public static RetMsgCodeEnum valueOf(int msgCode)
    {
        RetMsgCodeEnum rmces[] = RetMsgCodeEnum.values();
        for (RetMsgCodeEnum rmce : rmces)
        {
            if (rmce.getMsgCode() == msgCode)
            {
                return rmce;
            }
        }
        return RET_MSG_NONE;
    }
}
