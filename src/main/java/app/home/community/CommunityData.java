package app.home.community;

/**
 * Battery use shared by the community, per activity: the total and how many users sent it.
 * Settings stores and loads it.
 */
public class CommunityData {
    public long musicTotal;
    public long videoTotal;
    public long wifiTotal;
    public long mobileTotal;

    public int musicUsers;
    public int videoUsers;
    public int wifiUsers;
    public int mobileUsers;
}
