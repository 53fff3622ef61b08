/*
 * Waits about one second in 100 ms sleeps, then starts MainActivity and finishes the splash
 * activity. The finally block makes the switch happen even if a sleep is interrupted.
 */
package net.quatatro.sketchcameralite;

import android.content.Intent;

class SplashThread extends Thread
{
	int elapsed;
	final SplashActivity activity;
	SplashThread(SplashActivity host)
	{
		super();
		elapsed = 0;
		activity = host;
	}
	
	@Override
	public void run()
	{
		try
		{
			super.run();
			while(elapsed < 1000)
			{
				sleep(100);
				elapsed += 100;
			}
		}
		catch(Exception exc)
		{
			System.out.println("EXc=" + exc);
		}
		finally
		{
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
