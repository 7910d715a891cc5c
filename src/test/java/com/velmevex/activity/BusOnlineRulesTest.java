package com.velmevex.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.netty.ClientHandler;
import com.velmevex.activity.protobuf.DuSyData.ClientId;
import com.velmevex.activity.protobuf.DuSyData.CommandId;
import com.velmevex.activity.protobuf.DuSyData.DuMomClient;
import com.velmevex.activity.protobuf.DuSyData.GpsData;
import com.velmevex.activity.protobuf.DuSyData.TermMsg;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * When a bus counts as offline: a fix older than 125 s with ACC on or 300 s with ACC off, both
 * in the map's first check and in the tick; ACC is bit 0x800 of a live packet's status.
 */
public class BusOnlineRulesTest extends AppTestBase {

    private static final int ON = 0x803, OFF = 0x7ff;

    @Test
    public void theTickTurnsABusOfflineByTheAgeAndAccOfItsLastLivePacket() throws Exception {
        MainActivity main = signIn("admin", "123456");
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        int[] terminals = {100101, 100201, 100301, 100401};
        long now = System.currentTimeMillis();
        for (int terminal : terminals) {
            receive(terminal, ON, now);
        }
        waitFor("all buses online", () -> "离线:(0)".equals(textOf(main, R.id.offNumTv)));

        // only buses 1 and 2 are past their limit; the count tells a swapped ACC bit (1) and
        // a single limit (3 or 0) apart
        receive(100101, ON, now - 200000);
        receive(100201, ON, now - 200000);
        receive(100301, OFF, now - 200000);
        receive(100401, ON, now - 100000);
        waitFor("two buses offline", () -> "离线:(2)".equals(textOf(main, R.id.offNumTv)));
        assertEquals(Arrays.asList("开", "开", "关", "开"), Arrays.asList(tableRow(main, 0).get(6),
                tableRow(main, 1).get(6), tableRow(main, 2).get(6), tableRow(main, 3).get(6)));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now - 200000)), tableRow(main, 2).get(4));
    }

    @Test
    public void theMapsFirstCheckTurnsABusOfflineByTheAgeAndAccOfItsFix() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accountEdt)).setText("admin");
        ((TextView) login.findViewById(R.id.pwdEdt)).setText("123456");
        login.findViewById(R.id.agreementCkbox).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        waitFor("sign-in", login::isFinishing);
        long now = System.currentTimeMillis();
        fix(0, true, now - 200000);
        fix(1, true, now - 200000);
        fix(2, false, now - 200000);
        fix(3, true, now - 100000);

        MainActivity main = next(login, MainActivity.class);
        // the counts come from the first check, before the tick starts
        waitFor("the counts", () -> "4辆".equals(textOf(main, R.id.totalNumTv)));
        assertEquals("离线:(2)", textOf(main, R.id.offNumTv));
        assertEquals(Arrays.asList("marker_car_offline", "marker_car_offline"),
                Arrays.asList(tableRow(main, 0).get(1), tableRow(main, 1).get(1)));
    }

    /** A live position packet for the terminal, at its bus's place, as the socket hands it on. */
    private static void receive(int terminal, int status, long millis) throws Exception {
        BusGpsParent bus = Constants.deviceBusMap.get(terminal);
        GpsData gps = GpsData.newBuilder().setHwStatus(status).setSpeed(30)
                .setTime(Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(millis))))
                .setLatitude((int) Math.round(bus.getLat() * 3600000)).setLongitude((int) Math.round(bus.getLng() * 3600000)).build();
        new ClientHandler(null).channelRead(null, DuMomClient.newBuilder().setType(ClientId.DIVERT)
                .setMsg(TermMsg.newBuilder().setId(terminal).setCmd(CommandId.POSDATA).setGps(gps)).build());
    }

    private static void fix(int bus, boolean acc, long millis) {
        Constants.busGpsParentList.get(bus).setAcc(acc);
        Constants.busGpsParentList.get(bus).setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
    }
}
