// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform calls the app makes, answered here in memory. A login opens a session for its
 * account; the group tree of that account is one root department holding the devices put in for
 * it with {@link #putDevice} (none unless a run or a test puts some in). Streams, pan-tilt, door
 * and intercom calls answer success; no media data is delivered, since there is no camera.
 * Handles are not checked: the stand-in holds one session.
 */
public final class IDpsdkCore {

    /** Return codes the app knows (see DpsdkRetCodeEnum). */
    private static final int SUCCESS = 0;
    private static final int UNKNOWN_DEVICE = 8;
    private static final int UNKNOWN_CHANNEL = 9;
    private static final int DEVICE_OFFLINE = 10;
    private static final int WITHOUT_LOGIN = 1018;

    private static final int STATUS_OFFLINE = 2;
    private static final String ROOT_CODING = "001";
    private static final String ROOT_NAME = "Root";

    /** The account of the open session, or null. */
    private static String sessionUser;
    private static final Map<String, List<Device>> DEVICES = new HashMap<String, List<Device>>();
    private static int lastSeq = 0;

    private static final class Device {
        final Device_Info_Ex_t info;
        final Enc_Channel_Info_Ex_t[] channels;

        Device(Device_Info_Ex_t info, Enc_Channel_Info_Ex_t[] channels) {
            this.info = info;
            this.channels = channels;
        }
    }

    private IDpsdkCore() {
    }

    /** Puts a device with its channels into the platform content of an account. */
    public static synchronized void putDevice(String username, Device_Info_Ex_t device, Enc_Channel_Info_Ex_t... channels) {
        device.nEncChannelChildCount = channels.length;
        List<Device> list = DEVICES.get(username);
        if (list == null) {
            list = new ArrayList<Device>();
            DEVICES.put(username, list);
        }
        list.add(new Device(device, channels));
    }

    public static synchronized int DPSDK_Login(int handle, Login_Info_t info, int timeout) {
        sessionUser = str(info.szUsername);
        return SUCCESS;
    }

    public static synchronized int DPSDK_Logout(int handle, int timeout) {
        sessionUser = null;
        return SUCCESS;
    }

    public static int DPSDK_SetCompressType(int handle, int type) {
        return SUCCESS;
    }

    public static int DPSDK_SetLog(int handle, byte[] path) {
        return SUCCESS;
    }

    public static synchronized int DPSDK_ChangeUserPassword(int handle, byte[] oldPwd, byte[] newPwd, int timeout) {
        return sessionUser == null ? WITHOUT_LOGIN : SUCCESS;
    }

    /** The stand-in platform has no logical organisation, only the device-group tree. */
    public static boolean DPSDK_HasLogicOrg(int handle) {
        return false;
    }

    public static synchronized int DPSDK_LoadDGroupInfo(int handle, Return_Value_Info_t value, int timeout) {
        if (sessionUser == null) {
            return WITHOUT_LOGIN;
        }
        value.nReturnValue = devices().size();
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetDGroupRootInfo(int handle, Dep_Info_t info) {
        if (sessionUser == null) {
            return WITHOUT_LOGIN;
        }
        info.szCoding = ROOT_CODING.getBytes();
        info.szDepName = ROOT_NAME.getBytes();
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetLogicRootDepInfo(int handle, Dep_Info_Ex_t info) {
        if (sessionUser == null) {
            return WITHOUT_LOGIN;
        }
        info.szCoding = ROOT_CODING.getBytes();
        info.szDepName = ROOT_NAME.getBytes();
        return SUCCESS;
    }

    /** The root holds no sub-departments and all devices of the session's account. */
    public static synchronized int DPSDK_GetDGroupCount(int handle, Get_Dep_Count_Info_t info) {
        if (sessionUser == null) {
            return WITHOUT_LOGIN;
        }
        info.nDepCount = 0;
        info.nDeviceCount = ROOT_CODING.equals(str(info.szCoding)) ? devices().size() : 0;
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetDGroupInfo(int handle, Get_Dep_Info_t info) {
        if (sessionUser == null) {
            return WITHOUT_LOGIN;
        }
        if (ROOT_CODING.equals(str(info.szCoding))) {
            List<Device> list = devices();
            for (int i = 0; i < info.pDeviceInfo.length && i < list.size(); i++) {
                copy(list.get(i).info, info.pDeviceInfo[i]);
            }
        }
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetChannelInfoEx(int handle, Get_Channel_Info_Ex_t info) {
        Device dev = deviceById(str(info.szDeviceId));
        if (dev == null) {
            return sessionUser == null ? WITHOUT_LOGIN : UNKNOWN_DEVICE;
        }
        for (int i = 0; i < info.pEncChannelnfo.length && i < dev.channels.length; i++) {
            copy(dev.channels[i], info.pEncChannelnfo[i]);
        }
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetChannelInfoById(int handle, byte[] channelId, Enc_Channel_Info_Ex_t info) {
        String id = str(channelId);
        Device dev = deviceByChannel(id);
        if (dev == null) {
            return sessionUser == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        for (Enc_Channel_Info_Ex_t ch : dev.channels) {
            if (id.equals(str(ch.szId))) {
                copy(ch, info);
            }
        }
        return SUCCESS;
    }

    /** Writes the id of the channel's device into devId, as far as it holds. */
    public static synchronized int DPSDK_GetDevIdByChnId(int handle, byte[] channelId, byte[] devId) {
        Device dev = deviceByChannel(str(channelId));
        if (dev == null) {
            return sessionUser == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        byte[] id = dev.info.szId;
        System.arraycopy(id, 0, devId, 0, Math.min(id.length, devId.length));
        return SUCCESS;
    }

    /** A channel's status is its device's: 1 online, 2 offline. */
    public static synchronized int DPSDK_GetChannelStatus(int handle, byte[] channelId, Return_Value_Info_t value) {
        Device dev = deviceByChannel(str(channelId));
        if (dev == null) {
            return sessionUser == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        value.nReturnValue = dev.info.nStatus;
        return SUCCESS;
    }

    /**
     * Opens the live stream of a channel of an online device and hands back its sequence number.
     * No packets follow: there is no camera behind the stand-in.
     */
    public static synchronized int DPSDK_GetRealStream(int handle, Return_Value_Info_t seq, Get_RealStream_Info_t info,
            fMediaDataCallback callback, int timeout) {
        Device dev = deviceByChannel(str(info.szCameraId));
        if (dev == null) {
            return sessionUser == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        if (dev.info.nStatus == STATUS_OFFLINE) {
            return DEVICE_OFFLINE;
        }
        seq.nReturnValue = ++lastSeq;
        return SUCCESS;
    }

    public static int DPSDK_CloseRealStreamBySeq(int handle, int seq, int timeout) {
        return SUCCESS;
    }

    public static int DPSDK_SetDoorCmd(int handle, SetDoorCmd_Request_t request, int timeout) {
        return SUCCESS;
    }

    public static int DPSDK_SetGeneralJsonTransportCallback(int handle, fDPSDKGeneralJsonTransportCallback callback) {
        return SUCCESS;
    }

    public static int DPSDK_SetPecDoorStatusCallback(int handle, fDPSDKPecDoorStarusCallBack callback) {
        return SUCCESS;
    }

    public static int DPSDK_GetAudioSendFunCallBack(int handle, Audio_Fun_Info_t info) {
        return SUCCESS;
    }

    public static int DPSDK_SendVtCallAudioData(int handle, Send_Audio_Data_Info_t info) {
        return SUCCESS;
    }

    /** Answers an intercom call: the audio and video session numbers go into the two values. */
    public static synchronized int DPSDK_InviteVtCall(int handle, Return_Value_Info_t audioSession,
            Return_Value_Info_t videoSession, InviteVtCallParam_t param, int callType, fMediaDataCallback callback,
            int timeout) {
        audioSession.nReturnValue = ++lastSeq;
        videoSession.nReturnValue = ++lastSeq;
        return SUCCESS;
    }

    public static int DPSDK_StopVtCall(int handle, byte[] userId, int audioSession, int videoSession, int callId,
            int dlgId, int timeout) {
        return SUCCESS;
    }

    public static int DPSDK_SendRejectVtCall(int handle, byte[] userId, int callId, int dlgId, int tid, int timeout) {
        return SUCCESS;
    }

    private static List<Device> devices() {
        List<Device> list = sessionUser == null ? null : DEVICES.get(sessionUser);
        return list == null ? new ArrayList<Device>() : list;
    }

    private static Device deviceById(String id) {
        for (Device dev : devices()) {
            if (id.equals(str(dev.info.szId))) {
                return dev;
            }
        }
        return null;
    }

    private static Device deviceByChannel(String channelId) {
        for (Device dev : devices()) {
            for (Enc_Channel_Info_Ex_t ch : dev.channels) {
                if (channelId.equals(str(ch.szId))) {
                    return dev;
                }
            }
        }
        return null;
    }

    /** A C string: the bytes up to the first zero, trimmed. */
    private static String str(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n).trim();
    }

    private static void copy(Device_Info_Ex_t from, Device_Info_Ex_t to) {
        to.szId = from.szId.clone();
        to.szName = from.szName.clone();
        to.szIP = from.szIP.clone();
        to.nPort = from.nPort;
        to.szUser = from.szUser.clone();
        to.szPassword = from.szPassword.clone();
        to.nFactory = from.nFactory;
        to.nDevType = from.nDevType;
        to.nStatus = from.nStatus;
        to.nEncChannelChildCount = from.nEncChannelChildCount;
    }

    private static void copy(Enc_Channel_Info_Ex_t from, Enc_Channel_Info_Ex_t to) {
        to.szId = from.szId.clone();
        to.szName = from.szName.clone();
        to.nCameraType = from.nCameraType;
        to.nRight = from.nRight;
    }
}
