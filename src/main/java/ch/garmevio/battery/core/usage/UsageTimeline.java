/*
 * Splits a time-ordered list of battery samples into sessions, the gaps between them, and a set of
 * notable points for charting. The constructor runs three steps in fixed order:
 * buildSessionsAndGaps fills sessions and gaps, indexSessionsByStatus groups those sessions by
 * plug type, and collectExtremes picks marker samples from them. The later steps therefore depend
 * on sessions being built first. Sessions are subList views of the caller's list, so that list
 * must not be structurally changed while the timeline is in use.
 */
package ch.garmevio.battery.core.usage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UsageTimeline
{
    private List<List<BatterySample>> sessions = new ArrayList<List<BatterySample>>();
    private List<TimeSpan> gaps = new ArrayList<TimeSpan>();

    private List<BatterySample> extremes = new ArrayList<BatterySample>();

    private long startTime;
    private long endTime;

    private HashMap<Integer, List<List<BatterySample>>> sessionsByStatus = new HashMap<Integer, List<List<BatterySample>>>();

    /**
     * baseTime and anchorTime are only compared with the first and last data times, to suppress
     * the leading or trailing gap.
     */
    private long baseTime;
    private long anchorTime;

    // rules for selecting extreme points
    private final static long minSeparationMillis = TimeUnit.MINUTES.toMillis( 15 );

    /**
     * A slope difference below 0.01 charge per 5 minutes (0.01 / 300000, about 3.3e-8 per ms)
     * counts as no bend.
     */
    private static double slopeThreshold = 0.01 / TimeUnit.MINUTES.toMillis( 5 );

    /**
     * Distance in ms that curvatureAt must look past on each side of a sample.
     */
    private static double windowMillis = TimeUnit.MINUTES.toMillis( 10 );

    /**
     * Plain start and end pair used for gaps, with start as the earlier time.
     */
    public static class TimeSpan
    {
        public long start;
        public long end;

        public TimeSpan( long start, long end )
        {
            this.start = start;
            this.end = end;
        }
    }

    public UsageTimeline( long startTime, long endTime, long baseTime, long anchorTime, List<BatterySample> samples )
    {
        this.startTime = startTime;
        this.endTime = endTime;
        this.baseTime = baseTime;
        this.anchorTime = anchorTime;

        buildSessionsAndGaps( samples, sessions, gaps );

        indexSessionsByStatus( sessions, sessionsByStatus );

        // extremes are selected for all sessions
        collectExtremes( sessions );

    }

    private void buildSessionsAndGaps( List<BatterySample> samples, List<List<BatterySample>> sessions, List<TimeSpan> gaps )
    {
        sessions.clear();
        gaps.clear();

        if( samples.size() > 0 )
        {

            // A jump of more than 16 hours between consecutive samples ends the session and
            // records a gap.
            final long waitMillis = TimeUnit.HOURS.toMillis( 16 );

            int lastPlugged = samples.get( 0 ).plugged;
            int lastStatus = samples.get( 0 ).status;
            long laststamp = samples.get( 0 ).time;

            int sessionStart = 0;

            // Example: plug types 0, 0, 2, 2 with no long jumps give sessions over indices 0 to 2
            // and 2 to 3, with sample 2 in both. After a jump over 16 hours, no sample is shared.
            for( int i = 0; i < samples.size(); i++ )
            {

                BatterySample sample = samples.get( i );

                // new gap exists?
                if( sample.time - laststamp > waitMillis )
                {

                    // close event by this
                    sessions.add( samples.subList( sessionStart, i ) );
                    // The gap runs from the last sample before the jump to the first one after it.
                    // The closed session ends at index i - 1, since subList excludes i.
                    gaps.add( new TimeSpan( laststamp, sample.time ) );

                    // start a new event
                    sessionStart = i;

                    // status or plugged changes are not checked when a gap starts here
                }

                // status or plugged changed?
                else if( sample.plugged != lastPlugged || sample.status != lastStatus )
                {
                    // new status and plugged has effect at this sample
                    sessions.add( samples.subList( sessionStart, i + 1 ) ); // sublist is not inclusive

                    // start a new event starting just here at this sample
                    sessionStart = i;
                }

                // remember the state of last iteration
                laststamp = sample.time;
                lastPlugged = sample.plugged;
                lastStatus = sample.status;

            }

            // add the last sessions if not empty
            if( sessionStart < samples.size() )
            {
                sessions.add( samples.subList( sessionStart, samples.size() ) );
            }

            if( sessions.size() > 0 || gaps.size() > 0 )
            {
                {
                    // 0 stands for "not yet set". The loops leave firstStart and lastEnd as the
                    // earliest and latest times covered by any session or gap.
                    long lastEnd = 0;
                    long firstStart = 0;

                    for( List<BatterySample> session : sessions )
                    {
                        // check for empty lists
                        if( session.size() > 0 )
                        {

                            if( firstStart == 0 || session.get( 0 ).time < firstStart )
                                firstStart = session.get( 0 ).time;
                            if( lastEnd == 0 || session.get( session.size() - 1 ).time > lastEnd )
                                lastEnd = session.get( session.size() - 1 ).time;
                        }
                    }

                    for( TimeSpan g : gaps )
                    {
                        if( firstStart == 0 || g.start < firstStart )
                            firstStart = g.start;
                        if( lastEnd == 0 || g.end > lastEnd )
                            lastEnd = g.end;
                    }

                    // gap from start time if needed
                    if( startTime < firstStart && baseTime != firstStart )
                    {
                        // Example: startTime 1000, first data at 5000 and baseTime 0 add a gap
                        // from 1000 to 5000.
                        gaps.add( new TimeSpan( startTime, firstStart ) );
                    }

                    // gap till stop-time if needed
                    if( endTime > lastEnd && anchorTime != lastEnd )
                    {
                        // Leading and trailing gaps are appended after the inner ones, so gaps is
                        // not in time order.
                        gaps.add( new TimeSpan( lastEnd, endTime ) );
                    }
                }
            }

        }
    }

    /**
     * Scores each sample with curvatureAt, then up to five times takes the highest remaining score
     * and zeroes it. If addExtremeIfDistant accepts that sample, all scores within 15 minutes of
     * it are zeroed too. A rejected pick still uses up one of the five rounds, and once no score
     * is above 0, nothing more is chosen.
     */
    private void selectExtremes( List<BatterySample> samples )
    {
        // up to 5 points per session

        double[] curvatures = new double[ samples.size() ];

        for( int i = 0; i < samples.size(); i++ )
        {
            curvatures[ i ] = curvatureAt( samples, i );
        }

        // select up to 5 points with the biggest curvature
        int numberOfPoints = 5;
        for( int k = 0; k < numberOfPoints; k++ )
        {

            // find the biggest curvature value
            double maxCurvature = 0;
            int maxIndex = -1;
            for( int i = 0; i < curvatures.length; i++ )
            {
                if( curvatures[ i ] > maxCurvature )
                {
                    maxCurvature = curvatures[ i ];
                    maxIndex = i;
                }
            }

            if( maxIndex >= 0 )
            {

                // avoid selecting this curvature again
                curvatures[ maxIndex ] = 0;

                if( addExtremeIfDistant( samples.get( maxIndex ) ) )
                {
                    // and avoid selecting nearer points
                    for( int i = 0; i < samples.size(); i++ )
                    {
                        if( Math.abs( samples.get( i ).time - samples.get( maxIndex ).time ) < minSeparationMillis )
                        {
                            curvatures[ i ] = 0;
                        }
                    }
                }
            }
        }

    }


    /**
     * Returns the internal map itself, so changes made by callers affect the timeline; the list
     * getters below behave the same way.
     */
    public HashMap<Integer, List<List<BatterySample>>> getSessionsByStatus()
    {
        return sessionsByStatus;
    }

    public List<List<BatterySample>> getSessions()
    {
        return sessions;
    }

    public List<BatterySample> getExtremes()
    {
        return extremes;
    }

    public List<TimeSpan> getGaps()
    {
        return gaps;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    /**
     * True only when no samples were given, since any sample yields at least one session.
     */
    public boolean isEmpty()
    {
        return sessions.isEmpty() && gaps.isEmpty();
    }

    public long getAnchorTime()
    {
        return anchorTime;
    }

    /**
     * Groups sessions by the plugged value of their first sample, creating a list on first use of
     * each value. A plug change makes the changing sample the first of the new session, so each
     * session is keyed by the plug type it runs at. Sessions split only by a status change can
     * share a key.
     */
    private void indexSessionsByStatus( List<List<BatterySample>> sessions, HashMap<Integer, List<List<BatterySample>>> sessionsByStatus )
    {

        //  clear the lists
        for( List<List<BatterySample>> list : sessionsByStatus.values() )
        {
            list.clear();
        }

        // distribute sessions by plugged state
        for( List<BatterySample> session : sessions )
        {
            if( !session.isEmpty() )
            {
                int plugged = session.get( 0 ).plugged;

                List<List<BatterySample>> list = sessionsByStatus.get( plugged );
                if( list == null )
                {
                    list = new ArrayList<List<BatterySample>>( 20 );
                    sessionsByStatus.put( plugged, list );
                }
                list.add( session );
            }
        }

    }


    /**
     * First and last samples of every session are added before any curvature points, so they win
     * the 15-minute spacing check against later picks. Endpoints closer than 15 minutes keep only
     * the one added first, so a sample shared by adjacent sessions appears once.
     */
    private void collectExtremes( List<List<BatterySample>> sessions )
    {
        extremes.clear();

        // start and end points of any session
        for( List<BatterySample> session : sessions )
        {
            if( session.size() > 0 )
            {
                addExtremeIfDistant( session.get( 0 ) );
                addExtremeIfDistant( session.get( session.size() - 1 ) );
            }
        }

        // maximum curvature point for each session
        for( List<BatterySample> session : sessions )
        {
            selectExtremes( session );
        }
    }

    /**
     * Finds the nearest sample more than 10 minutes earlier and the nearest more than 10 minutes
     * later, then compares the absolute charge-per-ms slopes to them. Samples within 10 minutes of
     * either session end score 0. Example: 0.05 over 12 minutes before and 0.002 after give about
     * 6.7e-8, which is above the threshold. Because both slopes are absolute, a switch from
     * charging to discharging at the same speed scores 0.
     */
    private double curvatureAt( List<BatterySample> samples, int index )
    {
        // compares the charge rate in a window to the left with the one to the right

        BatterySample ppoint = null;
        BatterySample origin = samples.get( index );

        for( int i = index; i >= 0; i-- )
        {
            if( origin.time - samples.get( i ).time > windowMillis )
            {
                ppoint = samples.get( i );
                break;
            }
        }

        BatterySample npoint = null;
        for( int i = index; i < samples.size(); i++ )
        {
            if( samples.get( i ).time - origin.time > windowMillis )
            {
                npoint = samples.get( i );
                break;
            }
        }


        double curvature = 0;
        if( ppoint != null && npoint != null )
        {

            double slope1 = ( Math.abs( origin.charge - ppoint.charge ) ) / Math.abs( origin.time - ppoint.time );
            double slope2 = ( Math.abs( npoint.charge - origin.charge ) ) / Math.abs( npoint.time - origin.time );

            curvature = Math.abs( slope1 - slope2 );

            if( curvature > slopeThreshold )
            {
                // significant change of slope
            }
            else
            {
                curvature = 0;
            }
        }

        return curvature;
    }

    /**
     * Returns whether the sample was kept, which selectExtremes uses to decide whether to clear
     * nearby scores.
     */
    private boolean addExtremeIfDistant( BatterySample sample )
    {
        // only keep points far enough from already selected ones
        if( isFarFromAll( extremes, sample ) )
        {
            extremes.add( sample );
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * A sample exactly 15 minutes from another still counts as far, since only strictly smaller
     * distances reject.
     */
    private boolean isFarFromAll( List<BatterySample> samples, BatterySample sample )
    {
        for( BatterySample p : samples )
        {
            if( Math.abs( sample.time - p.time ) < minSeparationMillis )
                return false;
        }
        return true;
    }

    public long getBaseTime()
    {
        return baseTime;
    }

}
