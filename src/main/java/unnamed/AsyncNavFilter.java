package unnamed;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLHeadingStatus;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This is the asynchronous version of the NavFilter class. 
 * <p>
 * All events are dispatched on a single background thread.
 *
 */
public class AsyncNavFilter extends NavFilter
{
  /**
   * One worker thread at a time runs tasks in submission order, so filter state is changed by one
   * thread at a time. The worker ends after a second without tasks, so a filter the manager drops
   * leaves no thread behind; the next task starts a new one.
   */
  private ExecutorService executor;
  
  public AsyncNavFilter(FloorMap map)
  {
    super(map);
    ThreadPoolExecutor worker=new ThreadPoolExecutor(1,1,1,TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>());
    worker.allowCoreThreadTimeOut(true);
    this.executor=worker;
  }
  

  @Override
  public final void reset(SLCoordinate3D pos,double uncertainty) throws SLIndoorLocationException
  {
    // The floor is checked on the calling thread so the exception reaches the caller; the position
    // update itself runs later.
    FloorNr floor=pos.getFloorNr();
    if(!map.isValidFloor(floor))
    {
      throw new SLIndoorLocationException("Invalid floor number: "+floor);
    }
    executor.execute(new LocationUpdateTask(this,pos,uncertainty));
  }
  
  @Override
  public final void onHeading(double heading, SLHeadingStatus status) {
    executor.execute(new HeadingUpdateTask(this, heading, status));
  }
  
@Override  
public final void onStep()
{
  executor.execute(new StepUpdateTask(this));
}

@Override
public final void onBatch(List<? extends BatchItem> batch)
{
  executor.execute(new BeaconListUpdateTask(this,new ArrayList<>(batch)));
}

@Override
public final void onResults(List<LocationPoint> points)
{
  executor.execute(new WifiListUpdateTask(this,new ArrayList<>(points)));
}

@Override
public final void onFloorChange(int floorCount)
{
	executor.execute(new FloorUpdateTask(this,floorCount));
}

@Override
public final void onPhaseChange(ChangePhase change)
{
	executor.execute(new StateUpdateTask(this,change));
}

 @Override
public final void onState(WalkingState state,double speed)
{
	 executor.execute(new MotionUpdateTask(this,state,speed));
}

}
