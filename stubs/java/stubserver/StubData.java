// Stand-in for the app's server (not the real one): the stored data of stubs/data/stub-data.json
// that both stand-ins answer from. Every stored day recurs: times are a time of day plus, where
// given, a day offset from today, and are projected onto real dates when a request is answered.
package stubserver;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class StubData {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DIGITS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final long DAY_MS = 86_400_000L;
    /** Stored odometers hold on this day; each later day adds the track's dayMetres. */
    private static final long BASE_DAY = LocalDate.of(2024, 1, 1).toEpochDay();
    /** GCJ-02 minus WGS-84 around Shenzhen, close enough to name the nearest stored place. */
    private static final double GCJ_DLAT = -0.0029, GCJ_DLNG = 0.0053;

    static class User { String account, passwordMd5, userName; int userID, accountType; Sub authUsersSub; List<Integer> busIDs; List<String> menus; }
    static class Sub { int id; String account, userName; }
    static class Company { int companyID, pid, userID; String companyName; }
    static class Bus { int busID, companyID; String busLicPlate, busOwnerCode, simCard; boolean checked; List<Device> deviceList; }
    static class Device { int busID, deviceType; }
    static class Video { int busID, ofBus; String mediaDomain; }
    static class Track { List<Integer> terminals; long dayMetres; List<Point> points; }
    static class Point { String t; double lat, lng; int speed, angle, status; long odo; }
    static class Task { String taskId, time, projName, strengthGrade, cusName, constructionPoint, ownerCode, slumps, unloadType; int day; double weight; transient long millis; }
    static class Alarm { int warnNo, day, busID, warnType, warnLevel, speed; String time; List<Attach> attachments; transient long millis; }
    static class Attach { int fileType; String fileName; }
    static class Recording { int terminal, day, channel; String startTime, endTime; long size; }
    static class Upload { int id, busID, channel, day; String startTime, endTime, folder, fileName; transient long createdAt; }
    static class Version { int appType, versionCode; String versionName, url, remarks; }
    static class Place { String name; double lat, lng; }

    /** A track point projected onto a date, or a position between two of them. */
    static class Fix { long millis, odo, stopSince; double lat, lng; int speed, angle, status; }

    List<User> users = new ArrayList<>();
    List<Company> companies = new ArrayList<>();
    List<Bus> buses = new ArrayList<>();
    List<Video> busVideos = new ArrayList<>(), hikVideos = new ArrayList<>();
    List<Track> tracks = new ArrayList<>();
    List<Task> tasks = new ArrayList<>();
    List<Alarm> alarms = new ArrayList<>();
    List<Recording> recordings = new ArrayList<>();
    List<Upload> ftpUploads = new ArrayList<>();
    List<Version> versions = new ArrayList<>();
    List<Place> places = new ArrayList<>();

    static StubData load(File file) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            StubData data = new Gson().fromJson(in, StubData.class);
            for (Upload u : data.ftpUploads) { // stored uploads become real dates, finished long ago
                u.startTime = TIME.format(at(u.day, u.startTime));
                u.endTime = TIME.format(at(u.day, u.endTime));
            }
            return data;
        }
    }

    // ---- time ----

    static LocalDateTime at(int dayOffset, String timeOfDay) {
        return LocalDate.now(ZONE).plusDays(dayOffset).atTime(LocalTime.parse(timeOfDay));
    }

    static long millis(LocalDateTime t) {
        return t.atZone(ZONE).toInstant().toEpochMilli();
    }

    static LocalDateTime time(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZONE);
    }

    static String format(long millis) {
        return TIME.format(time(millis));
    }

    /** "yyyy-MM-dd HH:mm:ss" as sent by the app. */
    static long parse(String text) {
        return millis(LocalDateTime.parse(text.trim(), TIME));
    }

    // ---- users and what they see ----

    User login(String account, String passwordMd5) {
        for (User u : users) {
            if (u.account.equals(account) && u.passwordMd5.equalsIgnoreCase(passwordMd5)) return u;
        }
        return null;
    }

    /** The requesting user: the sub-account for accountType 1 with subUserId, else the main account userId. */
    User user(String accountType, String subUserId, String userId) {
        for (User u : users) {
            if ("1".equals(accountType) && subUserId != null) {
                if (u.authUsersSub != null && String.valueOf(u.authUsersSub.id).equals(subUserId)) return u;
            } else if (u.accountType == 0 && String.valueOf(u.userID).equals(userId)) {
                return u;
            }
        }
        return null;
    }

    List<Bus> buses(User u) {
        List<Bus> list = new ArrayList<>();
        for (Bus b : buses) {
            Company c = company(b.companyID);
            if (u.busIDs != null ? u.busIDs.contains(b.busID) : c != null && c.userID == u.userID) list.add(b);
        }
        return list;
    }

    /** A main account's companies; a sub-account's are those of its buses and their parents. */
    List<Company> companies(User u) {
        List<Integer> ids = new ArrayList<>();
        if (u.busIDs != null) {
            for (Bus b : buses(u)) {
                for (Company c = company(b.companyID); c != null && !ids.contains(c.companyID); c = company(c.pid)) ids.add(c.companyID);
            }
        }
        List<Company> list = new ArrayList<>();
        for (Company c : companies) {
            if (u.busIDs != null ? ids.contains(c.companyID) : c.userID == u.userID) list.add(c);
        }
        return list;
    }

    List<Integer> terminals(User u) {
        List<Integer> list = new ArrayList<>();
        for (Bus b : buses(u)) for (Device d : b.deviceList) list.add(d.busID);
        return list;
    }

    Company company(int id) {
        for (Company c : companies) if (c.companyID == id) return c;
        return null;
    }

    Bus bus(int busID) {
        for (Bus b : buses) if (b.busID == busID) return b;
        return null;
    }

    // ---- tracks ----

    private Track track(int terminal) {
        for (Track t : tracks) if (t.terminals.contains(terminal)) return t;
        return null;
    }

    /** Every point of the terminal's track on each day from the day of from to the day of to, in order. */
    private List<Fix> project(Track tr, long from, long to) {
        List<Fix> list = new ArrayList<>();
        LocalDate last = time(to).toLocalDate();
        for (LocalDate d = time(from).toLocalDate(); !d.isAfter(last); d = d.plusDays(1)) {
            for (Point p : tr.points) {
                Fix f = new Fix();
                f.millis = millis(d.atTime(LocalTime.parse(p.t)));
                f.lat = p.lat;
                f.lng = p.lng;
                f.speed = p.speed;
                f.angle = p.angle;
                f.status = p.status;
                f.odo = p.odo + (d.toEpochDay() - BASE_DAY) * tr.dayMetres;
                list.add(f);
            }
        }
        return list;
    }

    /** The terminal's stored points from from to to (inclusive); empty for an unknown terminal. */
    List<Fix> points(int terminal, long from, long to) {
        List<Fix> list = new ArrayList<>();
        Track tr = track(terminal);
        if (tr == null || to < from) return list;
        for (Fix f : project(tr, from, to)) if (f.millis >= from && f.millis <= to) list.add(f);
        return list;
    }

    /** The stored point at or before the moment, or null for an unknown terminal. */
    Fix last(int terminal, long moment) {
        List<Fix> list = points(terminal, moment - DAY_MS, moment);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Where the terminal is at the moment, between its two stored points. Between two points at the
     * same place it stands (speed 0) since the first point of that stop (stopSince); otherwise it
     * moves with the moving point's speed, angle and status.
     */
    Fix at(int terminal, long moment) {
        Track tr = track(terminal);
        if (tr == null) return null;
        List<Fix> list = project(tr, moment - DAY_MS, moment + DAY_MS);
        int i = 0;
        while (i + 2 < list.size() && list.get(i + 1).millis <= moment) i++;
        Fix a = list.get(i), b = list.get(i + 1), f = new Fix();
        f.millis = moment;
        if (a.lat == b.lat && a.lng == b.lng) {
            int j = i;
            while (j > 0 && list.get(j - 1).lat == a.lat && list.get(j - 1).lng == a.lng) j--;
            f.stopSince = list.get(j).millis;
            f.lat = a.lat;
            f.lng = a.lng;
            f.odo = a.odo;
            f.angle = a.angle;
            f.status = a.status;
            return f;
        }
        double k = (moment - a.millis) / (double) (b.millis - a.millis);
        Fix m = a.speed > 0 ? a : b;
        f.lat = a.lat + k * (b.lat - a.lat);
        f.lng = a.lng + k * (b.lng - a.lng);
        f.odo = a.odo + Math.round(k * (b.odo - a.odo));
        f.speed = m.speed;
        f.angle = m.angle;
        f.status = m.status;
        return f;
    }

    // ---- places ----

    Place nearest(double latGcj, double lngGcj) {
        Place best = null;
        double bestD = Double.MAX_VALUE, cos = Math.cos(Math.toRadians(latGcj));
        for (Place p : places) {
            double dy = p.lat - latGcj, dx = (p.lng - lngGcj) * cos, d = dx * dx + dy * dy;
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    String addressOfWgs(double lat, double lng) {
        Place p = nearest(lat + GCJ_DLAT, lng + GCJ_DLNG);
        return p == null ? "" : p.name;
    }
}
