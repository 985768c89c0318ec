// Plain stand-in of the video platform SDK (DpsdkCore), a native library that can't be had here.
package com.dh.DpsdkCore;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The platform calls the app makes, answered from the stand-in's own platform model
 * ({@link #PLATFORM}): its accounts with their passwords, and each account's devices with their
 * channels. A login checks the account's password and opens a session for it; a password change
 * checks the old one and keeps the new one; the group tree of the session's account is one root
 * department holding its devices. Pan-tilt moves and zooms change the channel's position
 * ({@link #ptz}); the door command opens a channel's door ({@link #doorOpens}); a visitor's call
 * is rung with {@link #ring} through the callback the app registered, and is answered, rejected
 * or ended by the app ({@link #callState}). No media data is delivered, since there is no camera.
 * Handles are not checked: the stand-in holds one core and one session.
 */
public final class IDpsdkCore {

    /** Return codes the app knows (see DpsdkRetCodeEnum). */
    private static final int FAILED = -1;
    private static final int SUCCESS = 0;
    private static final int UNKNOWN_DEVICE = 8;
    private static final int UNKNOWN_CHANNEL = 9;
    private static final int DEVICE_OFFLINE = 10;
    private static final int WITHOUT_LOGIN = 1018;
    private static final int NO_USER_NAME = 1000423;
    private static final int PASSWORD_INVALID = 1000424;

    private static final int STATUS_OFFLINE = 2;
    private static final int DOOR_OPEN = 5;
    private static final String ROOT_CODING = "001";
    private static final String ROOT_NAME = "Root";

    /**
     * The platform model: account name to its password and its devices (status 1 online, 2
     * offline; type 1 a camera, 3 a door station), each with its channels.
     */
    private static final String PLATFORM = """
        {"admin": {"password": "admin123", "devices": [
           {"id": "1000001", "name": "Front door station", "type": 3, "status": 1,
            "channels": [{"id": "1000001$1$0$0", "name": "Door camera"}]},
           {"id": "1000002", "name": "Garden dome", "type": 1, "status": 1,
            "channels": [{"id": "1000002$1$0$0", "name": "Garden camera", "cameraType": 2},
                         {"id": "1000002$1$0$1", "name": "Terrace camera", "cameraType": 1}]},
           {"id": "1000003", "name": "Garage camera", "type": 1, "status": 2,
            "channels": [{"id": "1000003$1$0$0", "name": "Garage"}]}]},
         "guard": {"password": "guard123", "devices": [
           {"id": "2000001", "name": "Gate dome", "type": 1, "status": 1,
            "channels": [{"id": "2000001$1$0$0", "name": "Gate camera", "cameraType": 2}]}]}}
        """;

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<String, Account>();
    /** The account of the open session, or null. */
    private static Account session;
    private static int lastSeq = 0;
    /** Pan, tilt, zoom and iris of each channel moved. */
    private static final Map<String, int[]> PTZ = new HashMap<String, int[]>();
    private static final Map<String, Integer> DOOR_OPENS = new HashMap<String, Integer>();
    private static final Map<Integer, String> CALLS = new HashMap<Integer, String>();
    private static fDPSDKInviteVtCallParamCallBack callInvite;

    private static final class Account {
        String password;
        final List<Device> devices = new ArrayList<Device>();
    }

    private static final class Device {
        final Device_Info_Ex_t info = new Device_Info_Ex_t();
        final Enc_Channel_Info_Ex_t[] channels;

        Device(JsonObject d) {
            info.szId = d.get("id").getAsString().getBytes();
            info.szName = d.get("name").getAsString().getBytes();
            info.nDevType = d.get("type").getAsInt();
            info.nStatus = d.get("status").getAsInt();
            channels = new Enc_Channel_Info_Ex_t[d.getAsJsonArray("channels").size()];
            for (int i = 0; i < channels.length; i++) {
                JsonObject c = d.getAsJsonArray("channels").get(i).getAsJsonObject();
                channels[i] = new Enc_Channel_Info_Ex_t();
                channels[i].szId = c.get("id").getAsString().getBytes();
                channels[i].szName = c.get("name").getAsString().getBytes();
                channels[i].nCameraType = c.has("cameraType") ? c.get("cameraType").getAsInt() : 1;
            }
            info.nEncChannelChildCount = channels.length;
        }
    }

    static {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(PLATFORM).getAsJsonObject().entrySet()) {
            Account account = new Account();
            account.password = e.getValue().getAsJsonObject().get("password").getAsString();
            for (JsonElement d : e.getValue().getAsJsonObject().getAsJsonArray("devices")) {
                account.devices.add(new Device(d.getAsJsonObject()));
            }
            ACCOUNTS.put(e.getKey(), account);
        }
    }

    private IDpsdkCore() {
    }

    /** Creates the core; its handle goes into value. */
    public static int DPSDK_Create(Return_Value_Info_t value) {
        value.nReturnValue = 1;
        return SUCCESS;
    }

    /**
     * Only the account name and password count in this stub: the address, port, protocol and
     * timeout are ignored, while the real SDK connects to the platform at szIp and nPort.
     */
    public static synchronized int DPSDK_Login(int handle, Login_Info_t info, int timeout) {
        Account account = ACCOUNTS.get(str(info.szUsername));
        if (account == null) {
            return NO_USER_NAME;
        }
        if (!account.password.equals(str(info.szPassword))) {
            return PASSWORD_INVALID;
        }
        session = account;
        return SUCCESS;
    }

    public static synchronized int DPSDK_Logout(int handle, int timeout) {
        session = null;
        return SUCCESS;
    }

    public static int DPSDK_SetCompressType(int handle, int type) {
        return SUCCESS;
    }

    public static int DPSDK_SetLog(int handle, byte[] path) {
        // The log path is ignored in this stub, and no log is written.
        return SUCCESS;
    }

    public static synchronized int DPSDK_ChangeUserPassword(int handle, byte[] oldPwd, byte[] newPwd, int timeout) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        if (!session.password.equals(str(oldPwd))) {
            return PASSWORD_INVALID;
        }
        // The new password is kept only in memory here, so it is lost when the process ends,
        // whereas the real call changes it on the platform.
        session.password = str(newPwd);
        return SUCCESS;
    }

    /** The stand-in platform has no logical organisation, only the device-group tree. */
    public static boolean DPSDK_HasLogicOrg(int handle) {
        return false;
    }

    public static synchronized int DPSDK_LoadDGroupInfo(int handle, Return_Value_Info_t value, int timeout) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        value.nReturnValue = devices().size();
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetDGroupRootInfo(int handle, Dep_Info_t info) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        info.szCoding = ROOT_CODING.getBytes();
        info.szDepName = ROOT_NAME.getBytes();
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetLogicRootDepInfo(int handle, Dep_Info_Ex_t info) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        info.szCoding = ROOT_CODING.getBytes();
        info.szDepName = ROOT_NAME.getBytes();
        return SUCCESS;
    }

    /** The root holds no sub-departments and all devices of the session's account. */
    public static synchronized int DPSDK_GetDGroupCount(int handle, Get_Dep_Count_Info_t info) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        info.nDepCount = 0;
        info.nDeviceCount = ROOT_CODING.equals(str(info.szCoding)) ? devices().size() : 0;
        return SUCCESS;
    }

    public static synchronized int DPSDK_GetDGroupInfo(int handle, Get_Dep_Info_t info) {
        if (session == null) {
            return WITHOUT_LOGIN;
        }
        // Only the root coding "001" is answered in this stub, where the real platform lists the
        // contents of any department; for any other coding the arrays are left as they were and
        // success is still returned.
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
            return session == null ? WITHOUT_LOGIN : UNKNOWN_DEVICE;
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
            return session == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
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
            return session == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        byte[] id = dev.info.szId;
        System.arraycopy(id, 0, devId, 0, Math.min(id.length, devId.length));
        return SUCCESS;
    }

    /** A channel's status is its device's: 1 online, 2 offline. */
    public static synchronized int DPSDK_GetChannelStatus(int handle, byte[] channelId, Return_Value_Info_t value) {
        Device dev = deviceByChannel(str(channelId));
        if (dev == null) {
            return session == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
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
        int ret = channelState(info.szCameraId);
        if (ret == SUCCESS) {
            seq.nReturnValue = ++lastSeq;
        }
        return ret;
    }

    public static int DPSDK_CloseRealStreamBySeq(int handle, int seq, int timeout) {
        return SUCCESS;
    }

    /** Moves a channel's camera one step (nStep) in its direction; a stop leaves it where it is. */
    public static synchronized int DPSDK_PtzDirection(int handle, Ptz_Direct_Info_t info, int timeout) {
        int ret = channelState(info.szCameraId);
        if (ret == SUCCESS && !info.bStop) {
            int[] p = position(str(info.szCameraId));
            // The real SDK turns the camera; here only the stored position moves. Up (1) adds
            // nStep to tilt p[1] and down (2) subtracts it; left (3) subtracts from pan p[0] and
            // right (4) adds to it. So up with nStep 5 from 0 gives tilt 5.
            p[info.nDirect <= 2 ? 1 : 0] += info.nDirect == 1 || info.nDirect == 4 ? info.nStep : -info.nStep;
        }
        return ret;
    }

    /** Zooms (nOperation 0 in, 3 out) or opens and closes the iris (2 open, 5 close) one step. */
    public static synchronized int DPSDK_PtzCameraOperation(int handle, Ptz_Operation_Info_t info, int timeout) {
        int ret = channelState(info.szCameraId);
        if (ret == SUCCESS && !info.bStop) {
            // Here only the stored value changes, not the camera. Operations 0 and 3 leave
            // remainder 0 and act on zoom p[2]; 2 and 5 act on iris p[3]. Values below 3 add nStep
            // and the rest subtract it, so 5 with nStep 2 takes the iris from 0 to -2.
            int axis = info.nOperation % 3 == 0 ? 2 : 3;
            position(str(info.szCameraId))[axis] += info.nOperation < 3 ? info.nStep : -info.nStep;
        }
        return ret;
    }

    /** Pan, tilt, zoom and iris of a channel, as its moves left them (all 0 at first). */
    public static synchronized int[] ptz(String channelId) {
        return position(channelId).clone();
    }

    public static synchronized int DPSDK_SetDoorCmd(int handle, SetDoorCmd_Request_t request, int timeout) {
        int ret = channelState(request.szCameraId);
        // Only cmd 5 is counted in this stub. Other commands to an online channel succeed and
        // change nothing, where the real SDK sends them to the door station.
        if (ret == SUCCESS && request.cmd == DOOR_OPEN) {
            DOOR_OPENS.put(str(request.szCameraId), doorOpens(str(request.szCameraId)) + 1);
        }
        return ret;
    }

    /** How often the door of a channel's door station was opened. */
    public static synchronized int doorOpens(String channelId) {
        Integer n = DOOR_OPENS.get(channelId);
        return n == null ? 0 : n;
    }

    public static int DPSDK_SetGeneralJsonTransportCallback(int handle, fDPSDKGeneralJsonTransportCallback callback) {
        // The callback is dropped in this stub, so no JSON notifications ever arrive, unlike the
        // real SDK, which pushes them through it.
        return SUCCESS;
    }

    public static int DPSDK_SetPecDoorStatusCallback(int handle, fDPSDKPecDoorStarusCallBack callback) {
        // This callback is dropped as well, so no door status changes are reported here.
        return SUCCESS;
    }

    public static int DPSDK_GetAudioSendFunCallBack(int handle, Audio_Fun_Info_t info) {
        return SUCCESS;
    }

    public static int DPSDK_SendVtCallAudioData(int handle, Send_Audio_Data_Info_t info) {
        // The audio packet is discarded in this stub, since no call carries media.
        return SUCCESS;
    }

    /** The callback a visitor's call rings. */
    public static synchronized int DPSDK_SetVtCallInviteCallback(int handle, fDPSDKInviteVtCallParamCallBack callback) {
        callInvite = callback;
        return SUCCESS;
    }

    /**
     * A visitor at the door station of a channel of the session's account calls: rings the
     * registered callback, on the caller's thread. The call's id, or -1 when nobody is logged in,
     * the channel is unknown or no callback is registered.
     */
    public static int ring(String channelId, String visitor) {
        InviteVtCallParam_t param = new InviteVtCallParam_t();
        fDPSDKInviteVtCallParamCallBack callback;
        synchronized (IDpsdkCore.class) {
            callback = callInvite;
            if (callback == null || deviceByChannel(channelId) == null) {
                return FAILED;
            }
            param.szUserId = visitor.getBytes();
            param.callId = ++lastSeq;
            param.dlgId = ++lastSeq;
            param.tid = ++lastSeq;
            param.audioBit = 16;
            param.audioType = 1;
            param.sampleRate = 8000;
            param.nCallType = 1;
            param.rtpServIP = "127.0.0.1".getBytes();
            CALLS.put(param.callId, "ringing");
        }
        callback.invoke(1, channelId.getBytes(), param);
        return param.callId;
    }

    /** Where a call stands: ringing, answered, rejected or ended; null for no such call. */
    public static synchronized String callState(int callId) {
        return CALLS.get(callId);
    }

    /** Answers a ringing call: the audio and video session numbers go into the two values. */
    public static synchronized int DPSDK_InviteVtCall(int handle, Return_Value_Info_t audioSession,
            Return_Value_Info_t videoSession, InviteVtCallParam_t param, int callType, fMediaDataCallback callback,
            int timeout) {
        if (!"ringing".equals(CALLS.get(param.callId))) {
            return FAILED;
        }
        CALLS.put(param.callId, "answered");
        audioSession.nReturnValue = ++lastSeq;
        videoSession.nReturnValue = ++lastSeq;
        return SUCCESS;
    }

    public static synchronized int DPSDK_StopVtCall(int handle, byte[] userId, int audioSession, int videoSession,
            int callId, int dlgId, int timeout) {
        return endCall(callId, "answered", "ended");
    }

    public static synchronized int DPSDK_SendRejectVtCall(int handle, byte[] userId, int callId, int dlgId, int tid,
            int timeout) {
        return endCall(callId, "ringing", "rejected");
    }

    private static int endCall(int callId, String from, String to) {
        if (!from.equals(CALLS.get(callId))) {
            return FAILED;
        }
        CALLS.put(callId, to);
        return SUCCESS;
    }

    private static List<Device> devices() {
        return session == null ? new ArrayList<Device>() : session.devices;
    }

    /** Whether a pan-tilt or door command can reach the channel: logged in, known, online. */
    private static int channelState(byte[] channelId) {
        Device dev = deviceByChannel(str(channelId));
        if (dev == null) {
            return session == null ? WITHOUT_LOGIN : UNKNOWN_CHANNEL;
        }
        return dev.info.nStatus == STATUS_OFFLINE ? DEVICE_OFFLINE : SUCCESS;
    }

    private static int[] position(String channelId) {
        int[] p = PTZ.get(channelId);
        if (p == null) {
            p = new int[4];
            PTZ.put(channelId, p);
        }
        return p;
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
