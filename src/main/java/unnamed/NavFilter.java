/*
 * Tracks a position as a particle set on the map's link graph and reports it to one listener. Each
 * step moves the particles by the configured step length in the last heading and may reweight
 * them. Wi-Fi results and beacon batches are first pruned by timing, then diffuse the particles,
 * run the position estimator and set the location status. After each update the particles are
 * reduced to a weighted mean, spread and most likely floor, optionally smoothed, converted to
 * world coordinates and sent to the listener. start wires the detectors and radio hubs and stop
 * unwires them; subclasses deliver events to the protected handlers.
 */
package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocationStatus;
import com.galtanor.slutilities.type.SLMotionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static unnamed.VerticalMotionLevel.*;

public abstract class NavFilter implements PositionTracker,ChangeListener,BatchListener,ResultsListener,HeadingListener,StateListener
{
  private ParticleSet particles;
  private SimulationController simulation;
  private WeightingSelector weighting;
  private PositionEstimator estimator;
  
  /**
   * Time in seconds of the previous radio scan; -1 means none yet, so the first scan gets a dt of
   * zero.
   */
  private double lastTimestamp=-1;
  
  protected final FloorMap map;
  
  private NavListener listener;
  
  //last known heading
  private double heading;
  
  /**
   * Loaded once for the class and shared by every filter instance; all thresholds and switches
   * used below are read from it.
   */
  private static final SettingsStore config=SettingsStore.load();
  /**
   * Steps taken since the last STANDARD_UPDATE radio result, which sets it back to 0; processStep
   * downgrades CONFIRMED to UNCONFIRMED once it reaches confirmSteps.
   */
  private int unconfirmedSteps=config.confirmSteps;
  
  /**
   * Pending number of floors changed, written by FloorUpdateTask and read in processRadioScans,
   * which sets it back to 0 once a scan settles the change.
   */
  int floorChangeCount;
  /**
   * Floor of the last reported position, set in notifyListener; processRadioScans shifts it by
   * floorChangeCount to get the expected target floor.
   */
  private FloorNr floor;
  
  //last seen times of beacon IDs
  private Map<AccessPointId,Double> lastSeen;
  
  /**
   * Set from each radio result and by manual placement, and downgraded by processStep after enough
   * unconfirmed steps.
   */
  private SLLocationStatus locationStatus = SLLocationStatus.NO_LOCATION_AVAILABLE;
  /**
   * Result of the latest radio update; notifyListener uses it to hold back notifications after a
   * reinitialisation.
   */
  private UpdateResult lastUpdateResult=UpdateResult.NO_USED_WIFI;
  
  private final StepDetector stepDetector;
  private final HeadingFilter headingFilter;
  private ChangeDetector changeDetector;
  
  private boolean started=false;
  
 

  public NavFilter(FloorMap map)
  {
   // The particle count comes from the shared settings.
   this(map,config.particleCount);
  }
  
  private NavFilter(FloorMap map,int particleCount)
  {
    this.map=map;
    particles=new ParticleSet(particleCount,map.getBounds());
    estimator=new PositionEstimator(map);
    weighting=new WeightingSelector(map);
    simulation=new SimulationController(map);
    
    heading=0;

    floorChangeCount=0;
    lastSeen=new HashMap<>();

    GeoRef geoRef=map.getGeoRef();
    SLCoordinate2D origin=geoRef.networkLocation;
    
    
    stepDetector=new StepDetector();
    // Step detector callbacks come back to this filter.
    stepDetector.listener=this;

    headingFilter=new HeadingFilter(map.hasRadioMap());
    // Seeds the heading filter with the geo-reference network location before any measurement
    // arrives.
    headingFilter.onLocation(origin);
    headingFilter.listener=this;
    
    changeDetector=new ChangeDetector();
    changeDetector.setListener(this);
    
    // Smoothing state, used only by notifyListener in LAMBDA_FILTER mode on maps without a radio
    // map.
    smoother=new PositionInterpolator();

  }
  
  @Override
  public final void start()
  {
   
    // Heading measurements reach the filter through the heading filter, whose listener is this
    // object.
    MeasurementListenerHub.addListener(headingFilter);
    stepDetector.start();
    
    changeDetector.register();
    
    // Radio listeners are registered only when the map has a radio map; without one, position
    // changes only through steps and manual placement.
    if(map.hasRadioMap())
    {
      
      ResultsListenerHub.addListener(this);
      BatchListenerHub.addListener(this);
    }
    
    started=true;
    
  }
  
  @Override
  public final void stop()
  {
    started=false;
    stepDetector.stop();
    
    
    MeasurementListenerHub.removeListener(headingFilter);
    
    changeDetector.unregister();
    
    
    // Removed whether or not start registered them.
    ResultsListenerHub.removeListener(this);
    BatchListenerHub.removeListener(this);
  }
  
  @Override
  public String toString(){
    String result = "NavFilter information:\n";
    result += particles.toString();
    result += map.toString();
    return result;
  }
  
  private SLMotionType currentMotionType()
  {
	// Combines the step detector's walking state with the change detector's 1-based vertical
	// level; a level outside the VerticalMotionLevel range throws in motionTypeFor.
	WalkingState state=stepDetector.tracker.getState();
    int level=changeDetector.getLevel();
    return motionTypeFor(state, level);
  }
  
  /**
  * 
  * @return true between start() and stop() calls
  */
 @Override
 public final boolean isRunning()
 {
   return started;
 }
  
  
  /**
   * sets callback listener, only one supported
   */
  @Override
  public final void setListener(NavListener listener)
  {
    this.listener=listener;
  }
  
  @Override
  public final void clearListener()
  {
    this.listener=null;
  }
    
  
  /**
   * Reduces the particle set to one estimate: weighted mean x and y, the weighted root-mean-square
   * distance from that mean as deviation, and the floor with the largest total weight. Example:
   * weights 1 and 3 at x 0 and 4 (same y) normalise to 0.25 and 0.75, giving x 3 and deviation
   * sqrt(0.25*9+0.75*1)=sqrt(3), about 1.73.
   */
  private MapPosEstimate computePosition() {
    List<GraphPoint> points = particles.points;
    double[] weights = particles.weights;
    
    int s = weights.length;
    double sx,sy,sxx;
    sx=sy=sxx=0;
    double[] xCoordinates = new double[s];
    double[] yCoordinates = new double[s];
    List<FloorNr> floorNrs = new ArrayList<FloorNr>();
    List<Double> floorNumberOccurence = new ArrayList<Double>();
    
    double weightSum = MathUtils.sum(weights);
    // Guards the divisions below; with all weights zero every normalised weight is zero and the
    // mean lands at (0, 0).
    if(weightSum <= 0) {
        weightSum = 1e-6;
    }
    for(int i=0;i<s;i++) {
        GraphPoint point = points.get(i);
        
        MapPosWithHeading mp = map.toMapPos(point);
        sx += (weights[i]/weightSum)*mp.getX();
        sy += (weights[i]/weightSum)*mp.getY();

        FloorNr floorNr = mp.getFloorNr();
        // Floors are collected in first-seen order together with their summed normalised weight.
        if(floorNrs.contains(floorNr)) {
            int index = floorNrs.indexOf(floorNr);
            double occurence = floorNumberOccurence.get(index);
            occurence+=weights[i]/weightSum;
            floorNumberOccurence.set(index, occurence);
        }else {
            floorNrs.add(floorNr);
            floorNumberOccurence.add(weights[i]/weightSum);
        }

        xCoordinates[i] = mp.getX();
        yCoordinates[i] = mp.getY();
    }
    // A second pass is needed because the spread is measured from the finished mean.
    for(int i=0;i<s;i++) {
        double x = (xCoordinates[i]-sx);
        double y = (yCoordinates[i]-sy);
        sxx+=(weights[i]/weightSum)*(x*x+y*y);
    }

    double sd=Math.sqrt(sxx);

    int index = 0;
    Double max = 0d;
    // Strict comparison keeps the first-seen floor on ties, and index 0 stays chosen when no total
    // exceeds 0; e.g. floor 1 at 0.6 and floor 2 at 0.4 gives floor 1. An empty particle set
    // leaves no floor, so get(0) throws.
    for(int i=0;i<floorNumberOccurence.size();i++) {
        Double occurence = floorNumberOccurence.get(i);
        FloorNr value = floorNrs.get(i);
        if((occurence>max)&&!(value.equals(-100))) {
            max = occurence;
            index = i;
        }
    }

    FloorNr floorValue = floorNrs.get(index);
    // The heading is filled in with 0 here and replaced just below.
    MapPosEstimate result = new MapPosEstimate(new MapPosWithHeading(new Point3D(sx, sy, floorValue), 0),sd);

    // The orientation delta is in radians, as the 180/π factor shows; a delta of π/2 becomes 90
    // degrees.
    double orientationDelta = map.getGeoRef().orientationDelta(heading);
    double degree = orientationDelta*180.0/Math.PI;

    result = new MapPosEstimate(result.getX(), result.getY(),
            result.getFloorNr(), degree, result.getPosStdDev());

    return result;
  }
  
 
  
  @Override
  public final SLCoordinate3D getPosition() {
    // Recomputed from the particles on every call rather than taken from the last notification.
    MapPosEstimate result = computePosition();
    GeoRef geoRef = map.getGeoRef();
    return geoRef.toSlCoordinate3D(result);
  }
  
  private void processRadioScans(List<? extends BatchItem> p)
  {
  
      // Prunes the list in place before anything else, so the caller's list loses the dropped
      // samples and the empty check below sees the pruned list.
      initTimeStamps(p);
      
      RadioEnableState radio=config.radioState;
      // Either radio being on is enough here; each caller has already checked the flag for its own
      // radio.
      boolean radioOn=radio.isBluetoothOn()||radio.isWifiOn();
      
      if(radioOn&&!p.isEmpty())
      {
        // The first remaining sample's nanosecond time stands for the whole batch.
        long timeNanos=p.get(0).getTimeNanos();
        if(lastTimestamp<=0) lastTimestamp=timeNanos/1e9;
        double time=timeNanos/1e9;
        // Example: scans at 10.0 s and 12.5 s give dt 2.5 and a diffusion amount of 7.5.
        double dt=time-lastTimestamp;
        lastTimestamp=time;
       
        simulation.refreshSimulator();
        simulation.simulator.diffuse(particles,dt*3.0);
        UpdateResult wifiUpdateResult;
        
        if(config.adaptiveWifi)
        {
   
          // A pending floor change is handled only while the change detector runs and the map has
          // several floors.
          if(config.adaptiveWifi && changeDetector.isStarted() && floorChangeCount != 0 && map.hasMultipleFloors())
          {
            FloorNr oldFloor = floor;
            FloorNr newFloor = map.shiftFloor(oldFloor, floorChangeCount);
            // A jump of more than three floors, e.g. a count of 5, runs a plain estimate; the
            // count is cleared only if that ends in GLOBAL_REINIT, otherwise it stays pending for
            // the next scan.
            if(Math.abs(floorChangeCount) > 3){
              //Change of more than 3 floor up/down, trigger wifi update
              wifiUpdateResult = estimator.estimate(particles, p, true, false, dt);
              if(wifiUpdateResult.equals(UpdateResult.GLOBAL_REINIT))
              {
                floorChangeCount = 0;
              }
            }else if(map.isValidFloor(newFloor)){

              //check the scans against the target floor before the regular update
              List<? extends BatchItem> knownScans=estimator.map.filterScans(p);
              // Only scans the radio map knows are tested; this assignment also sets the flag that
              // isReady reports.
              estimator.wifiUsable=!RadioMap.hasNoMeasurements(knownScans);
              if(estimator.wifiUsable&&!knownScans.isEmpty())
              {
                // When the scans favour the target floor past the threshold, the estimator's
                // health is reset and no regular estimate runs for this scan.
                if(estimator.detectFloorChange(particles,knownScans,estimator.map.forFloor(newFloor),estimator.config.floorChangeThreshold))
                {
                  estimator.healthState.reset();
                  wifiUpdateResult = UpdateResult.FLOOR_CHANGE_DETECTION_REINIT;
                }else
                {
                  wifiUpdateResult = estimator.estimate(particles, p, true , true, dt);
                }
              }else
              {
                wifiUpdateResult = UpdateResult.NO_USED_WIFI;
              }
              // After any other result, e.g. NO_USED_WIFI, the count stays pending so the next
              // scan tries again.
              if(wifiUpdateResult.equals(UpdateResult.FLOOR_CHANGE_DETECTION_REINIT))
              {
                floorChangeCount = 0;
              }else if(wifiUpdateResult.equals(UpdateResult.STANDARD_UPDATE)){
                floorChangeCount = 0;
              }
            }
            else{
              // The target floor is not on the map, so the estimate runs normally and the pending
              // change is dropped.
              wifiUpdateResult = estimator.estimate(particles, p, true, false, dt);
              floorChangeCount = 0;
            }
            
          } else if(config.adaptiveWifi && changeDetector.isStarted() && map.hasMultipleFloors()){
            //trigger wifi update only when no up/down change is in progress
            boolean triggerWifi= !changeDetector.getPhase().equals(ChangePhase.DOWN_CHANGE_IN_PROGRESS)&&!changeDetector.getPhase().equals(ChangePhase.UP_CHANGE_IN_PROGRESS);
            wifiUpdateResult = estimator.estimate(particles,p,triggerWifi,true,dt);
          }else
          {
            //standard adaptive
            wifiUpdateResult=estimator.estimate(particles,p,true,changeDetector.isStarted(),dt);
          }
          
        }else
        {
          //no adaptive
          wifiUpdateResult=estimator.estimate(particles,p,true,false,dt);
        }
   
        
        // Remembered for notifyListener, which may hold back the notification after a reinit.
        lastUpdateResult=wifiUpdateResult;
        // Only STANDARD_UPDATE confirms the location and restarts the step count; every other
        // result except NO_USED_WIFI leaves the status UNCONFIRMED.
        switch(wifiUpdateResult)
        {
          case STANDARD_UPDATE:
            unconfirmedSteps=0;
            locationStatus=SLLocationStatus.CONFIRMED;
            break;
          case NO_USED_WIFI:
            locationStatus=SLLocationStatus.NO_LOCATION_AVAILABLE;
            break;
          default:
            locationStatus=SLLocationStatus.UNCONFIRMED;
        }
        
        notifyListener(PositionSource.WIFI);
      }
  }
    

  /**
   * A sample is kept only if its timestamp is not above staleAge and, when its ID was in the
   * previous batch, the gap g to that sighting satisfies maxGap <= g <= minGap. With maxGap 1 and
   * minGap 5, gaps 0.5 and 6 are dropped and 3 is kept.
   */
  private void initTimeStamps(List<? extends BatchItem> p) {
    List<BatchItem> dropped = new ArrayList<BatchItem>();

    Map<AccessPointId,Double> newLastSeen = new HashMap<AccessPointId,Double>();
    for(BatchItem w: p) {
        Double last = lastSeen.get(w.getAccessPointId());
        boolean tooOldSample=w.getTimestamp()>config.staleAge;
        if(tooOldSample)
        {
          dropped.add(w);
        }else
        if(last!=null&&w.getTimestamp()-last>config.minGap)
        {
          dropped.add(w);
        }else
        if(last!=null&&w.getTimestamp()-last<config.maxGap)
        {
          dropped.add(w);
        }
        
        // Dropped samples still update the sighting time; an ID repeated within one batch is
        // compared with the previous batch each time, and the later sample's time is kept.
        newLastSeen.put(w.getAccessPointId(),w.getTimestamp());
    }

    p.removeAll(dropped);
    
    // IDs missing from this batch are forgotten, so their next sample is treated as first seen.
    lastSeen = newLastSeen;
  }
  
  
  /**
   * verticalLevel is 1-based; 0 or a value above the number of VerticalMotionLevel values throws.
   * Unlisted walking states give UNKNOWN.
   */
  public static SLMotionType motionTypeFor(WalkingState state, int verticalLevel)
  {
    SLMotionType type=SLMotionType.UNKNOWN;

    if(state.equals(WalkingState.STANDING))
    {
      switch(VerticalMotionLevel.copyValues()[verticalLevel-1]) {
          case NONE:
              type=SLMotionType.STANDING;
              break;
          case SLOW:
            type=SLMotionType.ESCALATOR;
            break;
          case FAST:
            type=SLMotionType.ELEVATOR;
            break;
          default:
            type=SLMotionType.STANDING;
            break;
      }
    }else
    if(state.equals(WalkingState.WALKING))
    {
      switch(VerticalMotionLevel.copyValues()[verticalLevel-1]) {
          case NONE:
              type=SLMotionType.WALKING;
              break;
          case SLOW:
             type=SLMotionType.STAIR;
            break;
          case FAST:
              type=SLMotionType.ELEVATOR;
              break;
          default:
              type=SLMotionType.WALKING;
              break;
      }
    }else
    if(state.equals(WalkingState.RUNNING))
    {
      // Running with any vertical movement maps to STAIR, while standing and walking map FAST to
      // ELEVATOR.
      switch(VerticalMotionLevel.copyValues()[verticalLevel-1]) {
          case NONE:
              type=SLMotionType.RUNNING;
              break;
          case SLOW:
             type=SLMotionType.STAIR;
            break;
          case FAST:
             type=SLMotionType.STAIR;
            break;
          default:
            type=SLMotionType.WALKING;
            break;
      }
    }else
    if(state.equals(WalkingState.UNKNOWN))
    {
      switch(VerticalMotionLevel.copyValues()[verticalLevel-1]) {
          case NONE:
              type=SLMotionType.UNKNOWN;
              break;
          case SLOW:
              type=SLMotionType.ESCALATOR;
            break;
          case FAST:
              type=SLMotionType.ELEVATOR;
            break;
          default:
            type=SLMotionType.UNKNOWN;
            break;
      }
    }
    
    
    return type;
  }
  
  private PositionInterpolator smoother;
  
  /**
   * Smoothing applies only without a radio map and in LAMBDA_FILTER mode; every other case reports
   * the raw particle estimate.
   */
  private void notifyListener(PositionSource mode)
  {
	MapPosEstimate pos;
    if(!map.hasRadioMap())
    {
    	switch(config.filterMode)
    	{
    	case NONE:
    		pos=computePosition();
    		break;
    	case LAMBDA_FILTER:
    	{
    		MapPosEstimate raw=computePosition();
    		SLMotionType motionType=currentMotionType();
    		// The first estimate seeds the smoother. After a restart the next holdSteps calls pass
    		// the raw estimate through, and during that hold floor changes and jumps do not
    		// restart the count. Example: with holdSteps 2 a jump is followed by two raw reports,
    		// and the third call interpolates.
    		if(smoother.lastPosition==null)
    		{
    			smoother.lastPosition=raw;
    		}else if(smoother.stepCount>0)
    		{
    			smoother.stepCount--;
    			smoother.lastPosition=raw;
    		}else if(!smoother.lastPosition.getFloorNr().equals(raw.getFloorNr()))
    		{
    			//floor changed, restart smoothing
    			smoother.lastPosition=raw;
    			smoother.stepCount=smoother.config.holdSteps;
    		}else if(smoother.lastPosition.distanceTo(raw)>smoother.config.maxJump)
    		{
    			//jump too large, restart smoothing
    			smoother.lastPosition=raw;
    			smoother.stepCount=smoother.config.holdSteps;
    		}else
    		{
    			// Standing uses its own lambda; walking, stairs and escalator share the moving
    			// lambda; any other type, e.g. ELEVATOR or RUNNING, uses 1.0.
    			switch(motionType)
    			{
    			case STANDING:
    				smoother.lastPosition=smoother.interpolate(raw,smoother.config.standingLambda);
    				break;
    			case WALKING:
    				smoother.lastPosition=smoother.interpolate(raw,smoother.config.movingLambda);
    				break;
    			case STAIR:
    				smoother.lastPosition=smoother.interpolate(raw,smoother.config.movingLambda);
    				break;
    			case ESCALATOR:
    				smoother.lastPosition=smoother.interpolate(raw,smoother.config.movingLambda);
    				break;
    			default:
    				smoother.lastPosition=smoother.interpolate(raw,1.0);
    				break;
    			}
    		}
    		pos=smoother.lastPosition;
    		break;
    	}
    	default:
    		pos=computePosition();
    		break;
    	}
    }else
    {
    	pos=computePosition();
    }
   
    SLCoordinate3D pos_c=map.getGeoRef().toSlCoordinate3D(pos);
    // Remembered as the base floor for the next pending floor change.
    floor = pos_c.getFloorNr();
    
    // After a global or local reinit the listener is told only if notifyAlways or notifyOnChange
    // is set; after any other result a set listener is always told.
    boolean forcedUpdate=lastUpdateResult.equals(UpdateResult.GLOBAL_REINIT) || lastUpdateResult.equals(UpdateResult.LOCAL_REINIT);
    if (listener!=null&&(config.notifyAlways||config.notifyOnChange || !forcedUpdate))
    {
      listener.onLocation(pos_c,pos.getPosStdDev(),locationStatus, mode);
      // A motion type, computed at this moment, follows every location.
      listener.onMotion(currentMotionType());
    }
    
  }
  
  
  @Override
  public final double getUncertainty()
  {
    // Runs the whole position reduction just to read the deviation.
    return computePosition().getPosStdDev();
  }
  
  /**
   * Returns the compass heading (radians) of the link holding the most particles, one of its two
   * directions; ties go to the first link seen, and an empty particle set throws.
   */
  @Override
  public final double getHeading()
  {
    //build distribution over network links
    List<LinkId> linkIds = new ArrayList<LinkId>();
    List<Integer> total = new ArrayList<Integer>();
    // Counts particles per link in first-seen order, so on ties the first link seen wins below.
    for(int i=0,s = particles.size();i<s;i++) {
        GraphPoint p = particles.points.get(i);
        LinkId linkId = p.linkId;
        int index = linkIds.indexOf(linkId);
        if(index != -1) {
            int count = total.get(index);
            count+=1;
            total.set(index, count);
        }else {
            linkIds.add(linkId);
            total.add(1);
        }
    }
    
    //find the link holding the most particles
    LinkId densest;
    {
      int maxIndex=-1;Integer maxCount=-1;
      
      for(int i=0,s=total.size();i<s;i++)
      {
        Integer count=total.get(i);
        if(count.compareTo(maxCount)>0)
        {
          maxIndex=i;
          maxCount=count;
        }
      }
      densest=linkIds.get(maxIndex);
    }
    
    // Converts the map-frame link heading back to the compass frame, the reverse of the conversion
    // computePosition applies.
    return map.getGeoRef().inverseOrientationDelta(map.getSegment(densest).getHeading());
  }
  
  @Override
  public final boolean isReady()
  {
    // Mirrors the estimator's wifiUsable flag, which the floor-change branch of processRadioScans
    // assigns.
    return estimator.wifiUsable;
  }
  
  
  /**
   * Sets the position manually to a given world coordinate
   */
  protected final void setPositionManually(SLCoordinate3D position,double uncertainty) throws SLIndoorLocationException
  {
    // Every particle is placed on the located link with a gaussian offset whose standard deviation
    // is the given uncertainty.
    //offset each particle along the located link by gaussian
    //noise with the given uncertainty as standard deviation
    Point3D coordinate = map.getGeoRef().toLocalCoordinate(position);
    // The closest graph point gives the link and base offset shared by all particles.
    GraphPoint gp = map.findClosestPosition(coordinate);
    
    for(int i=0;i<particles.size();i++)
    {
      LinkId linkId=gp.linkId;
      double offset=gp.offset+RandomUtils.gaussian(0, uncertainty);
      GraphPoint newPoint=new GraphPoint(linkId,offset);
      
      //move off graph nodes along a randomly chosen link
      Node node;GraphPoint point=newPoint;
      // A particle that lands exactly on a node is moved along a randomly chosen link of that
      // node, and this repeats until it sits on no node.
      while((node=map.nodeAt(point))!=null)
      {
        List<LinkNodePair> links=new ArrayList<>(map.linksOf(node));
        int ri=RandomUtils.nextInt(links.size());
        LinkNodePair link=links.get(ri);
        point=map.move(point,link.getLinkId(),false);
      }
      newPoint=point;
      
      particles.set(i,newPoint);
    }
    
    // Manual placement is never treated as confirmed, and the listener is notified with MANUAL as
    // source.
    locationStatus=SLLocationStatus.UNCONFIRMED;
    notifyListener(PositionSource.MANUAL);
  }
 
  /**
   * The new heading steers the next step and is what computePosition converts for output; the
   * listener hears it at once.
   */
  protected final void setHeading(double newHeading,SLHeadingStatus headingStatus) {
    this.heading = newHeading;
    if(listener != null)
      listener.onHeading(heading, headingStatus);
  }
  
  protected final void processStep()
  {
    // Every step has the configured fixed length and the last stored heading.
    Step step=new Step(config.stepLength,heading);
        
    // Counted even when step updates are off.
    unconfirmedSteps++;
    if(config.useStepUpdate)
    {
      particles.prepare();
      simulation.update(particles,step);
      
      // Particles are reweighted only if measurement updates are on and the update mode includes
      // measurements.
      if(config.useMeasurementUpdate&&(config.updateMode.equals(FilterUpdateMode.TIME_AND_MEASUREMENT_UPDATE)||config.updateMode.equals(FilterUpdateMode.MEASUREMENT_UPDATE_ONLY)))
      {
    	  weighting.refreshWeighting();
    	  weighting.weighting.applyWeights(particles,step);
      }
      
      // Example: with confirmSteps 5, the fifth step after a STANDARD_UPDATE turns CONFIRMED into
      // UNCONFIRMED.
      if(unconfirmedSteps>=config.confirmSteps&&locationStatus.equals(SLLocationStatus.CONFIRMED))
      {
        locationStatus=SLLocationStatus.UNCONFIRMED;
      }
      
      // There is no notification when step updates are off.
      notifyListener(PositionSource.STEP);
    }
  }
    
  /**
   * Each radio's own flag gates its batches before the shared update in processRadioScans runs.
   */
  protected final void onBeaconBatch(List<? extends BatchItem> batch) {
    if(config.radioState.isBluetoothOn()){
        processRadioScans(batch);
    }
  }
  
  protected final void onWifiResults(List<LocationPoint> points)
  {
    if(config.radioState.isWifiOn())
    {
      processRadioScans(points);
    }
  }

  protected final void notifyMotionType()
  {
    if(listener != null)
      listener.onMotion(currentMotionType());
  }

  /**
   * Sends the motion type computed now from the detectors, just as notifyMotionType does.
   */
  protected final void notifyMotionTypeDelayed(double speed)
  {
    if(listener != null)
    {
      listener.onMotion(currentMotionType());
    }
  }
}
