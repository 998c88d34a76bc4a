/*
 * Drives the main menu. Seven option tiles grow from zero scale one after another, then the
 * progress bars for tickets and exam slide up, the saved-mistakes count appears and the completion
 * marks are shown. All of this is timed with delayed Handler posts built on the same base speed.
 * Each resume sets the action bar title, replays these animations and reattaches the click
 * handlers that switch controller state or call controller actions. A separate path animation can
 * move a tile along a curve by naming one of the set*Animation setters as an ObjectAnimator
 * property.
 */
package com.norbevan.citizenshiptestuk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.citizenshiptestuk.MainActivity;
import com.norbevan.citizenshiptestuk.R;
import com.norbevan.citizenshiptestuk.animation.AnimatorPath;
import com.norbevan.citizenshiptestuk.animation.PathEvaluator;
import com.norbevan.citizenshiptestuk.animation.PathPoint;
import com.norbevan.citizenshiptestuk.model.TicketData;
import com.norbevan.citizenshiptestuk.view.base.BaseFragment;
import com.norbevan.citizenshiptestuk.viewcontroller.ViewStateControllerBase;

public class MenuViewFragment extends BaseFragment {
	/**
	 * Base duration in milliseconds for the tile scale-in; the progress bars run for three times
	 * this.
	 */
	int speed=200;
	/**
	 * Divisor for the stagger between tiles: 200 / 4 gives 50 ms between the starts of
	 * neighbouring tiles.
	 */
	int startDelaySpeed=4;
	private View ticketsContainer; 
	private View randomQuastionsContainer;
	private View examContainer;
	private View workOnExceptionsContainer; 
	private View aboutContainer;
	private View rateContainer;
	private View shareContainer;
	private View workOnExeptionsDoneImageView;
	private TextView exeptionsTextView;
	private TextView ticketsProgressTextView;
	private View ticketsProgressFrameLayout;
	private View ticketsDoneImageView;
	private TextView examProgressTextView;
	private View examProgressFrameLayout;
	private View examDoneImageView;
	private View adsDoneImageView;
	private View rateDoneImageView;
	/**
	 * Tiles in the order they scale in; the position in this array sets each tile's start delay.
	 */
	private View[] views;
	/**
	 * Bottom-centre of the screen, the point curveAnimation starts a tile from.
	 */
	private float[] animStartPoint;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.light_menu_layout, null);
		ticketsContainer = view.findViewById(R.id.ticketsContainer);
		randomQuastionsContainer = view.findViewById(R.id.randomQuastionsContainer);
		examContainer = view.findViewById(R.id.examContainer);
		workOnExceptionsContainer = view.findViewById(R.id.workOnExceptionsContainer);
		aboutContainer = view.findViewById(R.id.removeADSContainer);
		rateContainer = view.findViewById(R.id.rateContainer);
		shareContainer = view.findViewById(R.id.shareContainer);
		
		//Work on exceptions components links
		workOnExeptionsDoneImageView=view.findViewById(R.id.workOnExeptionsDoneImageView);
		exeptionsTextView=(TextView) view.findViewById(R.id.exeptionsTextView);
		
		//Ticket progress components links
		ticketsProgressTextView=(TextView) view.findViewById(R.id.ticketsProgressTextView);
		ticketsProgressFrameLayout=view.findViewById(R.id.ticketsProgressFrameLayout);
		ticketsDoneImageView=view.findViewById(R.id.ticketsDoneImageView);
		
		//Exam progress components links
		examProgressTextView=(TextView) view.findViewById(R.id.examProgressTextView);
		examProgressFrameLayout=view.findViewById(R.id.examProgressFrameLayout);
		examDoneImageView=view.findViewById(R.id.examDoneImageView);
		adsDoneImageView=view.findViewById(R.id.adsDoneImageView);
		rateDoneImageView=view.findViewById(R.id.rateDoneImageView);
		views = new View[]{ticketsContainer,randomQuastionsContainer,examContainer,workOnExceptionsContainer, aboutContainer,rateContainer,shareContainer};
		// Shrinking and hiding before the view is returned keeps tiles and badges from flashing at
		// full size before the animation.
		prepareToAnimation();
		return view;
	}
	
	

	@Override
	protected void updateActionBar() {
		// The menu screen shows the controller's menu button, which the about screen hides.
		controller.showMenuButton();
	}



	private void prepareToAnimation() {
		for(View view:views)
		{
			view.setScaleX(0);
			view.setScaleY(0);
		}
		workOnExeptionsDoneImageView.setVisibility(View.GONE);
		exeptionsTextView.setVisibility(View.GONE);
		
		//Ticket progress components initialized
		ticketsProgressTextView.setVisibility(View.GONE);
		// INVISIBLE keeps the frame's layout space, unlike GONE, so the tile's layout does not
		// shift when the frame is revealed.
		ticketsProgressFrameLayout.setVisibility(View.INVISIBLE);
		ticketsDoneImageView.setVisibility(View.GONE);
		
		//Exam progress components initialized
		examProgressTextView.setVisibility(View.GONE);
		examProgressFrameLayout.setVisibility(View.INVISIBLE);
		examDoneImageView.setVisibility(View.GONE);
		adsDoneImageView.setVisibility(View.GONE);
		rateDoneImageView.setVisibility(View.GONE);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		controller.getSupportActionBar().show();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the menu replays the whole entry animation;
		// setOnClickListener replaces earlier handlers, so reattaching does not stack them.
		updateComponents();
		startAnimation();
		addListeners();
	}

	private void updateComponents() {
		
		controller.getSupportActionBar().setTitle(R.string.app_name_short);
		// Recomputed on each resume from the screen size held in MainActivity.
		animStartPoint= new float[]{MainActivity.SCREEN_WIDTH/2,MainActivity.SCREEN_HEIGHT};
	}
	/**
	 * Hides the remove-ads tile; the aboutContainer field holds removeADSContainer.
	 */
	public void adsRemoved()
	{
		aboutContainer.setVisibility(View.GONE);
	}

	private void addListeners() {
		ticketsContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.TICKETS);
			}
			
		});
		shareContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.share();
			}
			
		});
		examContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.EXAM);
			}
			
		});
		
		workOnExceptionsContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// With no saved mistakes the screen stays as it is and a long toast explains why.
				if(controller.isHasMyExeptions()){
					controller.setState(ViewStateControllerBase.VIEW_STATE.MY_EXEPTIONS);
				}else{
					Toast.makeText(controller, R.string.no_exeptions, Toast.LENGTH_LONG).show();
				}
			}
			
		});
		
		aboutContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// This tile starts the purchase flow rather than opening a screen.
				controller.buyProAccount();
			}
			
		});
		
		rateContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.RATE);
			}
			
		});
		randomQuastionsContainer.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				controller.setState(ViewStateControllerBase.VIEW_STATE.ALL_QUESTION_EXAM);
			}
			
		});
	}

	@SuppressWarnings("unchecked")
	private void curveAnimation(View view, int number,int speed, String methodName) {
		AnimatorPath path = new AnimatorPath();
		// The start is an offset from the tile's own position because the setters apply it as
		// translation; translation 0,0 at the end leaves the tile where layout put it.
		path.moveTo(animStartPoint[0]-view.getX()-(view.getWidth()/2), animStartPoint[1]-view.getY());
		float centerX=MainActivity.SCREEN_WIDTH/2;
		float centerY=MainActivity.SCREEN_HEIGHT/2;
		path.curveTo(centerX-(view.getWidth()/2), centerY-view.getHeight()/2, centerX+(view.getWidth()/2), centerY+(view.getHeight()/2), 0,0);
		ObjectAnimator anim = ObjectAnimator.ofObject(this, methodName, new PathEvaluator(), path.getPoints().toArray());  
		anim.setDuration(speed);
		// Staggers tiles by a third of the duration: tile 3 at speed 200 starts after 200 ms.
		anim.setStartDelay(number*speed/3);
		anim.start();
	}
	
	private void startAnimation()
	{
		for(int i=0;i<views.length;i++)
		{
			// With the default fields, tile i starts after 50*i ms, so the seventh starts at 300
			// ms and ends at 500 ms.
			views[i].animate().scaleX(1).scaleY(1).setDuration(speed)
			.setStartDelay(speed/startDelaySpeed*i).start();
		}
		// Equals the end of the last tile's scale-in, 200 + 50 * 6 = 500 ms. The progress bars
		// start at a quarter of it, the mistakes count at half, and the badges at the full delay.
		int delay=speed+speed/startDelaySpeed*(views.length-1);
		startTicketsAnimation(delay);
		startExamAnimation(delay);
		startWorkOnExeptionsAnimation(delay);
		startPassedAnimation(delay);
	}

	private void startPassedAnimation(int delay) {
		 // Handler() binds to the calling thread's looper, here the main thread from onResume, so
		 // the runnables may touch views.
		 new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					// Progress 100 is treated as complete and earns the done mark.
					if(controller.getTicketsProgress()==100)
					{
						ticketsDoneImageView.setVisibility(View.VISIBLE);
					}
					if(controller.getExamProgress()==100)
					{
						examDoneImageView.setVisibility(View.VISIBLE);
					}
					// An empty mistake list counts as done for that tile.
					if(!controller.isHasMyExeptions())
					{
						workOnExeptionsDoneImageView.setVisibility(View.VISIBLE);
					}
					if(controller.isProAccount())
					{
						adsDoneImageView.setVisibility(View.VISIBLE);
					}
					if(controller.isAppRated())
					{
						rateDoneImageView.setVisibility(View.VISIBLE);
					}
				}
			}, delay);
	}

	private void startExamAnimation(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Captured as final so the end listener shows the same value the bar animated to.
				final int progress=controller.getExamProgress();
				examProgressFrameLayout.setVisibility(View.VISIBLE);
				// Full travel equals half the screen width minus two label margins, for example
				// 400 px.
				int examProgressFrameMaxHeight=(int) ((MainActivity.SCREEN_WIDTH/2)-controller.getResources().getDimension(R.dimen.menu_label_left_margin)*2);
				// Starts the frame pushed down by its full travel so it is hidden, then lifts it
				// by the progress percent: at 400 px and 25% it ends at 400 - 100 = 300.
				examProgressFrameLayout.setTranslationY(examProgressFrameMaxHeight);
				int translationY=(int)(examProgressFrameMaxHeight-(((float)progress)/100*(float)examProgressFrameMaxHeight));
				// The percentage text appears only after the slide finishes.
				examProgressFrameLayout.animate().translationY(translationY).setDuration(speed*3).setListener(new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						examProgressTextView.setVisibility(View.VISIBLE);
						examProgressTextView.setText(progress+"%");
					}
				}).start();
			}
		}, delay/4);
	}

	private void startTicketsAnimation(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final int progress=controller.getTicketsProgress();
				ticketsProgressFrameLayout.setVisibility(View.VISIBLE);
				// Same travel and slide as the exam bar, driven by ticket progress.
				int ticketsProgressFrameMaxHeight=(int) ((MainActivity.SCREEN_WIDTH/2)-controller.getResources().getDimension(R.dimen.menu_label_left_margin)*2);
				ticketsProgressFrameLayout.setTranslationY(ticketsProgressFrameMaxHeight);
				int translationY=(int)(ticketsProgressFrameMaxHeight-(((float)progress)/100*(float)ticketsProgressFrameMaxHeight));
				ticketsProgressFrameLayout.animate().translationY(translationY).setDuration(speed*3)
				.setListener(new AnimatorListenerAdapter(){
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						ticketsProgressTextView.setVisibility(View.VISIBLE);
						ticketsProgressTextView.setText(progress+"%");
					}
				}).start();
			}
		}, delay/4);
	}
	
	private void startWorkOnExeptionsAnimation(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				TicketData ticket=controller.getExeptionsTicket();
				// The count is shown only when there are saved mistakes; an empty ticket leaves it
				// hidden.
				if(!ticket.isEmpty())
				{
					exeptionsTextView.setVisibility(View.VISIBLE);
					exeptionsTextView.setText(ticket.getSize()+"");
				}					
			}
		}, delay/2);
	}
	
	public void setTicketsAnimation(PathPoint point)
	{
		ticketsContainer.setTranslationX(point.mX);
		ticketsContainer.setTranslationY(point.mY);
	}
	public void setSignsAnimation(PathPoint point)
	{
		randomQuastionsContainer.setTranslationX(point.mX);
		randomQuastionsContainer.setTranslationY(point.mY);
	}
	public void setExamAnimation(PathPoint point)
	{
		examContainer.setTranslationX(point.mX);
		examContainer.setTranslationY(point.mY);
	}
	public void setWorkOnExceptionsAnimation(PathPoint point)
	{
		workOnExceptionsContainer.setTranslationX(point.mX);
		workOnExceptionsContainer.setTranslationY(point.mY);
	}
	public void setRemoveADSAnimation(PathPoint point)
	{
		aboutContainer.setTranslationX(point.mX);
		aboutContainer.setTranslationY(point.mY);
	}
	public void setRateAnimation(PathPoint point)
	{
		rateContainer.setTranslationX(point.mX);
		rateContainer.setTranslationY(point.mY);
	}
	public void setPddAnimation(PathPoint point)
	{
		// Moves the share tile.
		shareContainer.setTranslationX(point.mX);
		shareContainer.setTranslationY(point.mY);
	}


	
	private void animationsfinished()
	{
		// Records that the menu animation has played, then attaches the click handlers.
		controller.setMainMenuAnimationShowed(true);
		addListeners();
	}


	/**
	 * Left empty; the title is set in updateComponents on each resume.
	 */
	@Override
	public void init() {}

	
}
