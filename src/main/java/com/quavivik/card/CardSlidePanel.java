/*
 * Shows a deck of swipeable cards from an adapter, keeping five child views that cover the items
 * from one before the current card to three after it. Once a mostly horizontal move passes the
 * touch slop, the panel takes the gesture and each move drags the top card left or pulls the
 * previous card in from the left, scaling and shifting the cards beneath. On release, a fast fling
 * or a long enough drag animates the card out; otherwise it springs back. Animations feed the same
 * drag routine frame by frame. When an out animation ends, the queued view is recycled: one view
 * is dropped, a new one is created at the other end, the position steps and every card is rebound
 * and laid out again.
 */
package com.quavivik.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jameson.io.library.util.LogUtils;
import jameson.io.library.util.UIUtils;

/**
 * 卡片滑动容器
 */
public class CardSlidePanel extends FrameLayout
{
    /**
     * While dragging right at the first card, the whole drag step is skipped for this long after
     * each onSwipeStart call.
     */
    private static final int REWIND_INTERVAL_MS = 2000; // 2秒内只回调一次
    /**
     * Only a starting value; the constructor replaces it with a distance based on the display
     * width.
     */
    private static final int DEFAULT_SWIPE_DISTANCE = 400; // 默认参考滑动距离
    /** 速率的单位。这里代表每秒移动多少像素 */
    private static final int VELOCITY_UNITS = 1000;
    /**
     * Halves the tracked velocity before it is compared with VELOCITY_UNITS, so a fling needs more
     * than 2000 px per second raw.
     */
    private static final float VELOCITY_ADJUST = 0.5f; // 速率缩放比例
    /** 参与缩放和偏移计算的卡片层数 */
    private static final int MAX_CARDS_COUNT = 3;
    /** 滑动时的最大旋转角度 */
    private static final float MAX_ROTATION_VALUE = -40.0f;
    /** 相邻卡片间偏移的缩放比例 */
    private static final float SCALE_OFFSET = 0.04f;
    /** 卡片索引的起始偏移 */
    private static final int MIN_INDEX = 1;
    /** 动画基础时长 */
    private static final int DEFAULT_ANIM_DURATION = 400;
    /** 顶层卡片在卡片list中的索引 */
    private static final int STACK_TOP_CARD_INDEX = 0;
    /** 底层卡片在卡片list中的索引 */
    private static final int STACK_NEXT_CARD_INDEX = 1;
    
    /**
     * Each index passed is currentPosition at the moment of the call, so onCardSwiped reports the
     * leaving card while onCardSelected reports the card that replaced it.
     */
    public interface CardSlideListener
    {
        /**
         * Fired when the last card is swiped left, as currentPosition becomes the adapter count.
         */
        void onStackEmpty();
        
        void onCardSelected(int index);
        
        /**
         * Called on every drag step, including steps driven by card animations, with offsets from
         * the resting place.
         */
        void onCardScrolled(int index, int offsetX, int offsetY);
        
        void onCardSwiped(int index, boolean isLeft);
        
        /**
         * Sent only for a rightward drag at the first card, at most once per REWIND_INTERVAL_MS.
         */
        void onSwipeStart(int index, boolean isLeft);
    }
    
    // 标识当前显示第几张卡
    private int currentPosition = 0;
    
    /**
     * Drag distance at which the cards underneath reach the next layer up; e.g. a 1080 px display
     * with 50dp = 150 px gives 540 - 150 = 390.
     */
    private int swipeDistance = DEFAULT_SWIPE_DISTANCE;
    
    /**
     * animateCardOut and replaceTopCard read it without a null check, so setAdapter must come
     * first.
     */
    private CardSlideAdapter adapter;
    //卡片垂直 Y 轴逐层递增偏移量
    private int offsetStep = 10;
    /**
     * Stack order: index 0 is the previous card parked off screen, 1 the visible top card, 2 to 4
     * the cards beneath; index 4 gets the same scale and offset as index 3, so it stays hidden
     * behind it.
     */
    private List<View> viewList = new ArrayList<View>();
    //每次滑动完成可能会有多个待移除卡片队列
    private List<View> removeQueue = new ArrayList<View>();
    //对应待移除队列的滑动动画方向
    private List<Boolean> directionQueue = new ArrayList<Boolean>();
    
    /** 水平居中左侧坐标 */
    private int centerX = 0;
    /** 顶部卡片垂直居中坐标 */
    private int topY = 0;
    // 移出屏幕的偏移量
    private int offscreenX = 0;
    private int initialY = 0;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    /** 最外层容器View的横向宽度 */
    private int umbrellaWidth = 0;
    
    // touch events
    private int downX;
    /**
     * Raw coordinates recorded on ACTION_DOWN in onInterceptTouchEvent; onTouchEvent measures drag
     * offsets from them.
     */
    private int downY;
    /**
     * Taken from the first pointer on each move and used to read the release velocity.
     */
    private int activePointerId;
    /**
     * Obtained on the first handled touch event and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private boolean dragging;
    /** 最大且能被识别的移动速度 */
    private int maxFlingVelocity;
    /** 最小能移动的位移阈值 */
    private int touchSlop;
    /** 拖拽过程中水平移动的偏移量 */
    private int dragOffsetX;
    
    // 顶层卡片和下一张卡片，具体的值在 fillData 中赋值
    private View backCard;
    
    /**
     * Holds viewList[0], the off-screen previous card that a rightward drag pulls in; backCard
     * holds viewList[1], the visible top card.
     */
    private View frontCard;
    
    private CardSlideListener clistener;
    
    private long lastRewindTime;
    
    private Object lock = new Object();
    
    /**
     * Picks which card animateCardTo moves; onDrag rewrites it on every step from the sign of dx.
     */
    private boolean swipeLeft = true;
    
    /**
     * Holds only the latest card animation. animateCardOut refuses to start while it runs, and a
     * new touch down ends it.
     */
    private ValueAnimator cardAnimator;
    
    boolean shouldIntercept = false;
    
    /**
     * Duration of a move across the full measured width; shorter moves get a proportional share.
     */
    private int animDuration = DEFAULT_ANIM_DURATION;
    
    public CardSlidePanel(Context context)
    {
        this(context, null);
    }
    
    public CardSlidePanel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public CardSlidePanel(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // Reads the yOffsetStep dimension in pixels and keeps 10 px when the attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.card);
        offsetStep = (int) a.getDimension(R.styleable.card_yOffsetStep, offsetStep);
        a.recycle();
        
        // 用于计算后续卡片缩放比例的参考滑动距离
        swipeDistance = UIUtils.getDisplayWidth(context) / 2 - UIUtils.dp2px(context, 50.0f);
        maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        // Uses 80% of the system touch slop; e.g. a slop of 24 px becomes 19.
        touchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 0.8f);
    }
    
    /**
     * 移除已滑出的卡片，并在卡片堆中补充新的卡片视图
     */
    private void replaceTopCard()
    {
        LogUtils.debug(removeQueue.size() + "");
        
        // Runs when a card animation ends and before a new one starts; an empty queue makes it
        // return at once.
        synchronized (lock)
        {
            if (removeQueue.size() == 0)
            {
                return;
            }
            
            // Only the oldest queued entry is handled per call.
            View card = removeQueue.get(0);
            boolean isLeft = directionQueue.get(0).booleanValue();
            // 该参数根据当前移除卡片的index来做不同处理
            int index = viewList.indexOf(card);
            
            // 更新左右滑动时的卡片移除操作
            if (isLeft)
            {
                // For a left swipe the queued card is the top card at index 1, so i is 0 and index
                // 0, the old previous card, is removed; the swiped card shifts into index 0 and
                // becomes the new previous card.
                int i = 0;
                if (index <= 0)
                {
                    i = 0;
                }
                else
                {
                    i = index - 1;
                    card = viewList.get(index - 1);
                }
                // After the step, the deck must cover currentPosition to currentPosition + 4, so
                // the new tail view is created for currentPosition + 4, capped at the last item;
                // e.g. at position 2 of 10 items it is created for item 6.
                View newCardView = obtainCardView(
                    Math.min(adapter.getCount() - 1, currentPosition - i + MAX_CARDS_COUNT + 1));
                // The child index only matters until fillData restacks every card with
                // bringToFront.
                addViewInLayout(newCardView, MAX_CARDS_COUNT + MIN_INDEX - i, new LayoutParams(-1, -1), true);
                removeView(card);
                viewList.remove(card);
                viewList.add(newCardView);
            }
            else
            {
                // A right swipe drops the deepest card and adds a new head view for
                // currentPosition - 2; e.g. from position 3 the new head is created for item 1,
                // and the card pulled in, now at index 1, shows item 2.
                card = viewList.get(viewList.size() - 1);
                View newCardView = obtainCardView(currentPosition - (MAX_CARDS_COUNT - MIN_INDEX));
                addViewInLayout(newCardView, 0, new LayoutParams(-1, -1), true);
                removeView(card);
                viewList.remove(card);
                viewList.add(0, newCardView);
            }
            
            // 最后处理完成后一定要移除不需要处理的view
            removeQueue.remove(0);
            directionQueue.remove(0);
            
            /** 卡片位置，始终指向中间卡 **/
            if (isLeft)
            {
                if (currentPosition + 1 < adapter.getCount())
                {
                    currentPosition = currentPosition + 1;
                }
                else// 到达尾部
                {
                    // Swiping the last card sets the position one past the end; e.g. with 5 items,
                    // swiping item 4 gives 5. This blocks further left swipes and suppresses
                    // onCardSelected below.
                    currentPosition = adapter.getCount();
                    if (clistener != null)
                    {
                        clistener.onStackEmpty();
                    }
                }
            }
            else
            {
                if (currentPosition > 0)
                {
                    currentPosition = currentPosition - 1;
                }
            }
            
            // Rebinds every view for the new position, so the views created above only need to
            // exist, not hold the right data.
            fillData(true);
            
            // 要避免回调时溢出
            if (clistener != null && currentPosition <= (adapter.getCount() - 1))
            {
                clistener.onCardSelected(currentPosition);// 发出卡片变换通知
            }
        }
    }
    
    /**
     * 更新当前卡片的旋转角度，并根据水平移动距离更新后面卡片的缩放和垂直偏移
     *
     * @param card 需要更新的卡片
     * @param dx 卡片移动的水平距离
     */
    private void updateCardTransform(View card, int dx)
    {
        // The fraction of swipeDistance moved drives the cards beneath; e.g. dx = -195 with
        // swipeDistance 390 puts them halfway to the next layer. The tilt instead uses the content
        // width and reaches -40 degrees at one full width, in either direction.
        int absDx = Math.abs(dx);
        // 卡片移动距离与参考滑动距离的比例
        float rate = (float) absDx / swipeDistance;
        
        // y = ax 经过[0, 0] [1, max]公式->y = value * 按照宽度比例算出来的因子
        card.setRotation(Math.min(1.0f, (float) absDx / umbrellaWidth / 1.0f) * MAX_ROTATION_VALUE);
        
        // Capping at 1 keeps the second layer from growing past the top card's scale.
        float clampedRate = rate;
        if (clampedRate < 0)
        {
            clampedRate = 0;
        }
        else if (clampedRate > 1)
        {
            clampedRate = 1;
        }
        
        // 更新卡片堆里上层一张卡片的状态
        transformNextCard(card, rate > 1 ? 1 : rate, STACK_NEXT_CARD_INDEX);
        
        // 更新卡片堆里上上一张卡片的状态
        transformNextCard(card, clampedRate, 2);
    }
    
    /**
     * 计算卡片堆里上某一张卡片相对于起始位置的位置偏移量，并更新其对应的角度、缩放属性
     *
     * @param currCard 当前顶部卡片，所有下面卡片的位置基数
     * @param rate 卡片滑动比例，会由距离算出
     * @param nextIndex 上N张卡片，由于顶部卡片还在，所以至少从1开始
     */
    private void transformNextCard(View currCard, float rate, int nextIndex)
    {
        // Layers are counted from the dragged card: for the top card (index 1) this moves indices
        // 2 and 3; for the previous card (index 0) it moves indices 1 and 2.
        int cardIndex = viewList.indexOf(currCard);
        if (cardIndex + nextIndex <= viewList.size() - 1)
        {
            // Interpolates toward the layer above: e.g. a second-layer card grows from 0.96 to 1.0
            // while its top moves down by offsetStep, until it matches the top card exactly at
            // rate 1.
            float baseScale = getCardScale(nextIndex + MIN_INDEX);
            float newScale = baseScale + SCALE_OFFSET * rate;
            int baseY = getCardY(nextIndex + MIN_INDEX, newScale);
            int newY = (int) (baseY + offsetStep * rate);
            View newCard = viewList.get(cardIndex + nextIndex);
            // offsetTopAndBottom takes a delta, so the current top is subtracted to land on newY.
            newCard.offsetTopAndBottom(newY - newCard.getTop());
            newCard.setScaleX(newScale);
            newCard.setScaleY(newScale);
            newCard.setRotation(0);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // A new single-finger touch finishes any running animation at once, and its end
                // listener recycles the queued card before this gesture moves anything.
                if (ev.getPointerCount() <= 1 && cardAnimator != null && cardAnimator.isRunning())
                {
                    cardAnimator.end();
                }
                // Raw screen coordinates keep offsets valid while the cards themselves move.
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                shouldIntercept = false;
                dragOffsetX = 0;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                int offsetX = moveX - downX;
                int offsetY = moveY - downY;
                
                // 判断当前移动距离和滑动偏斜角度，用于决定是否拦截
                if (Math.abs(offsetX) > touchSlop || Math.abs(offsetY) > touchSlop)
                {
                    // Vertical movement wins only when it exceeds 1.25 times the horizontal:
                    // offsets (20, 30) stay with the children, while (30, 30) are taken here.
                    if (Math.abs(offsetY) > Math.abs(offsetX) * 1.25f)
                    {
                        shouldIntercept = false;
                    }
                    else
                    {
                        shouldIntercept = true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                shouldIntercept = false;
                break;
            }
        }
        LogUtils.verbose(String.format("mShouldIntercept=%s", shouldIntercept));
        return shouldIntercept;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // 尚未设置适配器时没有卡片可拖拽
        if (backCard == null)
        {
            return false;
        }
        //初始化速度计算类
        if (velocityTracker == null)
        {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        
        VelocityTracker vt = velocityTracker;
        // Uses the unmasked action, so secondary pointer events fall to the default case.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                setDragging(true);
                activePointerId = event.getPointerId(0);
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // Kept for settleCard to compare with the swipe threshold on release.
                dragOffsetX = moveX - downX;
                int dragOffsetY = moveY - downY;
                onDrag(dragOffsetX, dragOffsetY);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                setDragging(false);
                // Velocity is in pixels per second, capped at the system maximum and then halved;
                // e.g. a raw 2400 becomes 1200 and flings, while 1800 becomes 900 and settles by
                // distance.
                vt.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                final float velocityX = vt.getXVelocity(activePointerId) * VELOCITY_ADJUST;
                if (Math.abs(velocityX) > VELOCITY_UNITS)
                {
                    LogUtils.debug("========viewFlying=========");
                    flingCard((int) velocityX);
                }
                else
                {
                    LogUtils.debug("========viewReleased=========");
                    settleCard();
                }
                releaseVelocityTracker();
                shouldIntercept = false;
                break;
            }
            default:
                break;
        }
        
        // Consumes every event so the rest of the gesture keeps arriving here.
        return true;
    }
    
    private void setDragging(boolean isDragging)
    {
        dragging = isDragging;
    }
    
    /**
     * 处理卡片拖拽过程中的状态更新
     */
    private void onDrag(int dx, int dy)
    {
        LogUtils.debug(String.format("mShouldIntercept=%s, dx=%s", shouldIntercept, dx));
        
        // A dx of exactly 0 counts as left.
        swipeLeft = dx <= 0;
        
        if (clistener != null && currentPosition == 0 && !swipeLeft)
        {
            long currTime = System.currentTimeMillis();
            // Inside the throttle window the step returns before onCardScrolled and before any
            // card moves.
            if (currTime - lastRewindTime < REWIND_INTERVAL_MS)
            {
                return;
            }
            lastRewindTime = currTime;
            clistener.onSwipeStart(currentPosition, swipeLeft);
        }
        
        if (clistener != null)
        {
            clistener.onCardScrolled(currentPosition, dx, dy);
        }
        
        // 滑动按钮右移在0的时候，进行拦截
        if (currentPosition == 0 && !swipeLeft)
        {
            // Zeroing dx keeps the previous card off screen, while the listener above still
            // received the raw offset.
            dx = 0;
        }
        
        if (swipeLeft)
        {
            // Offsets are deltas, so each card's current left is subtracted to reach an absolute
            // target: the top card at centerX + dx, and the previous card held at offscreenX.
            int backCardLeft = centerX + dx - backCard.getLeft();
            backCard.offsetLeftAndRight(backCardLeft);
            //视图不可见时所在位置
            int cardLeft = offscreenX - frontCard.getLeft();
            frontCard.offsetLeftAndRight(cardLeft);
            updateCardTransform(backCard, dx);
        }
        else
        {
            // Dragging right keeps the top card centred and upright and slides the previous card
            // in from offscreenX, never past centerX; e.g. offscreenX -1480 and dx 600 put it at
            // -880.
            int cardLeft = centerX - backCard.getLeft();
            backCard.offsetLeftAndRight(cardLeft);
            backCard.setRotation(0);// 重置旋转角度
            int frontLeft = Math.min(offscreenX + dx, centerX);
            int frontRight = frontLeft - frontCard.getLeft();
            frontCard.offsetLeftAndRight(frontRight);
            // Passing the previous card's distance from centre makes the top card shrink back to
            // the second layer as the previous card arrives.
            updateCardTransform(frontCard, frontCard.getLeft() - centerX);
        }
    }
    
    public void setAdapter(CardSlideAdapter adapter, int position)
    {
        // A null adapter leaves the panel unchanged, which also makes setCurrentPosition do
        // nothing before an adapter is set.
        if (adapter == null)
        {
            return;
        }
        
        this.adapter = adapter;
        if (position < 0 || position > this.adapter.getCount() - 1)
        {
            position = 0;
        }
        currentPosition = position;
        viewList.clear();
        //首先清空所有视图
        removeAllViews();
        
        // 当不会导致addView重复的时候才可以进行操作
        if (getChildCount() <= 0)
        {
            /** 可见卡片以及滑出屏幕外的卡片，从当前位置的前一张开始 **/
            for (int i = 0; i < 5; i++)
            {
                // Creates items currentPosition - 1 to currentPosition + 3, and obtainCardView
                // clamps the ends; e.g. at position 0, slot 0 is created for item 0.
                int index = currentPosition + i - 1;
                View itemCard = obtainCardView(index);
                viewList.add(itemCard);
                addViewInLayout(itemCard, i, new FrameLayout.LayoutParams(-1, -1), true);
            }
            
            fillData(true);// 添加就需要刷新
            requestLayout();
            if (clistener != null)
            {
                clistener.onCardSelected(currentPosition);
            }
        }
    }
    
    /**
     * 直接设置需要展示的位置
     */
    public void setCurrentPosition(int pos)
    {
        setAdapter(adapter, pos);
    }
    
    /**
     * 可以直接调用的入场动画效果
     */
    public void animateEntrance()
    {
        // Animates the whole panel together: it slides in from 1000 px to the right, untilts from
        // 30 degrees and fades up from 0.6 alpha.
        ObjectAnimator attA = ObjectAnimator.ofFloat(this, "translationX", new float[] {1000, 0});
        ObjectAnimator rotateA = ObjectAnimator.ofFloat(this, "rotation", new float[] {30, 0});
        ObjectAnimator alphaA = ObjectAnimator.ofFloat(this, "alpha", new float[] {0.6f, 1f});
        AnimatorSet set = new AnimatorSet();
        set.play(attA).with(rotateA).with(alphaA);
        set.setDuration(DEFAULT_ANIM_DURATION);
        set.start();
    }
    
    /**
     * 以动画方式将卡片向指定方向移出，可供按钮等控件直接调用
     */
    public void animateCardOut(boolean isToLeft)
    {
        // 动画进行中不做响应
        if (cardAnimator != null && cardAnimator.isRunning())
        {
            return;
        }
        
        // No card precedes the first one, so a right swipe there is ignored.
        if (currentPosition == 0 && !isToLeft)
        {
            return;
        }
        
        if (currentPosition == adapter.getCount() && isToLeft)
        {
            return;
        }
        
        // Handles any entry still queued before this card is queued.
        replaceTopCard();
        swipeLeft = isToLeft;
        int finalX = 0;
        View animatedView = null;
        if (isToLeft)
        {
            // Left sends the top card to offscreenX; right brings the previous card to centerX,
            // where replaceTopCard makes it the top card.
            finalX = offscreenX;
            animatedView = backCard;
        }
        else
        {
            finalX = centerX;
            animatedView = frontCard;
        }
        // Queued here and recycled by replaceTopCard when the animation ends.
        removeQueue.add(animatedView);
        directionQueue.add(swipeLeft);
        animateCardTo(finalX);
        
        // currentPosition has not moved yet, so this reports the card that is leaving.
        if (currentPosition < adapter.getCount() && clistener != null)
        {
            clistener.onCardSwiped(currentPosition, isToLeft);
        }
    }
    
    /**
     * Springs the dragged card back and queues nothing: left returns the top card to centerX, and
     * right returns the previous card to offscreenX.
     */
    public void resetCard(boolean isToLeft)
    {
        replaceTopCard();
        swipeLeft = isToLeft;
        int finalX = isToLeft ? centerX : offscreenX;
        animateCardTo(finalX);
    }
    
    /**
     * 控件被触摸快速滑走时，由其控制是左侧移出还是右侧移出
     */
    private void flingCard(int velocityX)
    {
        // Negative velocity means leftward; a fling ignores the drag distance, but the end-of-deck
        // checks in animateCardOut still apply.
        swipeLeft = velocityX < 0;
        animateCardOut(swipeLeft);
    }
    
    /**
     * 松手后根据拖动距离决定移出卡片还是回到原位
     */
    private void settleCard()
    {
        // E.g. a content width of 1000 px needs a drag of more than 250 px to send the card out.
        if (Math.abs(dragOffsetX) > getSwipeThreshold())
        {
            animateCardOut(swipeLeft); // 继续往哪侧就往哪侧移走
        }
        else
        {
            resetCard(swipeLeft); // 回到起始位置
        }
    }
    
    private void releaseVelocityTracker()
    {
        if (velocityTracker != null)
        {
            // Clearing the field makes the next touch obtain a fresh tracker.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    public int getSwipeThreshold()
    {
        return umbrellaWidth / 4;
    }
    
    public boolean isDragging()
    {
        return dragging;
    }
    
    /**
     * 测量容器尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 测量所有子View的尺寸
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // resolveSize receives the spec's own size, so the panel measures to exactly the size its
        // parent offers in every mode.
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int viewWidth = resolveSize(widthSize, widthMeasureSpec, 0);
        int viewHeight = resolveSize(heightSize, heightMeasureSpec, 0);
        setMeasuredDimension(viewWidth, viewHeight);
        
        // Cached for getCardY and animation timing.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }
    
    /** 缓存的容器View的布局边界 **/
    private int layoutLeft;
    
    private int layoutTop;
    
    private int layoutRight;
    
    private int layoutBottom;
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        LogUtils.verbose(String.format(
            "changed=%s, left=%s, top=%s, right=%s, bottom=%s, viewList.size()=%s",
            changed,
            left,
            top,
            right,
            bottom,
            viewList.size()));
        
        // Children are not placed here; the bounds are cached for the layoutCards call that
        // fillData posts.
        layoutLeft = left;
        layoutTop = top;
        layoutRight = right;
        layoutBottom = bottom;
        
        // only for init layout. 仅在首次布局时执行
        if (umbrellaWidth == 0)
        {
            // Geometry is taken once, from the first layout with a non-zero content width; later
            // size changes do not update it.
            centerX = getPaddingLeft();
            topY = getPaddingTop() + offsetStep * 2;
            int width = (right - left) - getPaddingLeft() - getPaddingRight();
            umbrellaWidth = width;
            // E.g. a 1080 px wide panel parks the previous card at -1480.
            offscreenX = -((right - left) + 400);// 水平移出屏幕的位置
            initialY = topY;
        }
    }
    
    /**
     * 刷新卡片数据，并重新更新每张卡片的布局
     */
    private void fillData(boolean animate)
    {
        if (viewList.isEmpty())
        {
            return;
        }
        LogUtils.verbose("fillData=" + animate + ", mCurrentPos=" + currentPosition);
        // Refreshed on every call because views change slots whenever a card is recycled.
        frontCard = viewList.get(STACK_TOP_CARD_INDEX);
        backCard = viewList.get(STACK_NEXT_CARD_INDEX);
        final int length = viewList.size();
        // Bringing views to front from last to first leaves index 0 on top of the z-order, then
        // index 1, and so on down the stack.
        for (int i = length - 1; i >= 0; i--)
        {
            final View cardView = viewList.get(i);
            cardView.bringToFront();
        }
        for (int i = length - 1; i >= 0; i--)
        {
            layoutCard(i, animate);
        }
        
        // 延时重新布局所有卡片
        postDelayed(new Runnable()
        {
            
            @Override
            public void run()
            {
                // Deferred through the message queue, so it uses the bounds onLayout caches, which
                // setAdapter only requests after calling fillData.
                layoutCards(layoutLeft, layoutTop, layoutRight, layoutBottom);
            }
        }, 0);
    }
    
    private void layoutCards(int left, int top, int right, int bottom)
    {
        LogUtils.debug("init layout");
        int length = viewList.size();
        for (int i = 0; i < length; i++)
        {
            final View cardView = viewList.get(i);
            // Every card gets the same full content box, and layoutCard then shifts it to its
            // layer.
            cardView.layout(getPaddingLeft(),
                getPaddingTop(),
                right - left - getPaddingRight(),
                bottom - top - getPaddingBottom()); // 初始化放置在正中央
            layoutCard(i, false);
        }
    }
    
    /**
     * 根据当前卡片所处的位置，设置不同的缩放和偏移量
     */
    private void layoutCard(int cardIndex, boolean animate)
    {
        if (cardIndex < 0 || cardIndex > viewList.size() - 1)
        {
            return;
        }
        final View scaleView = viewList.get(cardIndex);
        final float scale = getCardScale(cardIndex);
        scaleView.setScaleX(scale);
        scaleView.setScaleY(scale);
        // 布局所有卡片，并做好动画前的初始工作
        final int cardTargetX = getCardX(cardIndex);
        final int cardTargetY = getCardY(cardIndex, scale);
        // 记得先重置View的位置, 自身left top bottom right和offset加减形成新位置
        scaleView.offsetLeftAndRight(cardTargetX - scaleView.getLeft());
        scaleView.offsetTopAndBottom(cardTargetY - scaleView.getTop());
        // Any drag tilt is cleared, so a recycled card starts upright.
        scaleView.setRotation(0);
        if (animate)
        {
            updateCardVisibility(cardIndex);
        }
    }
    
    /**
     * index为0的卡片位于屏幕外，其余卡片的水平位置为 centerX
     */
    private int getCardX(int index)
    {
        return index == 0 ? offscreenX : centerX;
    }
    
    /**
     * 静态时的卡片垂直偏移
     * <p>
     * 根据index的不同，解出不同卡片的倍率，算出其在垂直上密集排列的坐标位置
     */
    private int getCardY(int index, float scale)
    {
        // 重叠
        if (index == 0)
        {
            index = 1;
        }
        // Layer offsets are 2, 1 and 0 steps for indices 1, 2 and 3 or more. The second term lifts
        // the top by the amount centre-pivot scaling pushes it down; e.g. offsetStep 10, no
        // padding, height 1000 and scale 0.96 give 10 - 20 - 0.5, truncated to -10.
        return (int) (Math.max(0, offsetStep * (MAX_CARDS_COUNT - index)) + getPaddingTop()
            - (measuredHeight - getPaddingTop() - getPaddingBottom()) * (1 - scale) / 2 - 0.5f);
    }
    
    /**
     * 根据所处卡片堆的位置，计算缩放大小
     * <p>
     * index = 0、1 时为 1.0，index = 2 时为 0.96，index 不小于 3 时为 0.92
     */
    private float getCardScale(int index)
    {
        if (index == 0)// 重叠
        {
            index = 1;
        }
        if (index > MAX_CARDS_COUNT)
        {
            index = MAX_CARDS_COUNT;
        }
        index = index - 1;
        return 1.0f - index * SCALE_OFFSET;
    }
    
    // 绑定数据并设置视图可见性
    private void updateCardVisibility(int position)
    {
        // 无效边界值
        if (position < 0 || position > viewList.size() - 1)
        {
            return;
        }
        
        if (adapter == null)
        {
            return;
        }
        
        final View view = viewList.get(position);
        
        // Slot i shows item currentPosition + i - 1. At position 0, slot 0 is clamped to item 0
        // instead of hidden. With 5 items at position 3, slots 3 and 4 (items 5 and 6) are hidden.
        int dataIndex = currentPosition + (position - 1);
        dataIndex = dataIndex < 0 ? 0 : dataIndex;
        if (dataIndex >= 0 && dataIndex < adapter.getCount())
        {
            bindCard(view, dataIndex);
            view.setVisibility(View.VISIBLE);
        }
        else
        {
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 直接控制当前卡片的消失方向
     */
    public void animateCardTo(int finalX)
    {
        // finalX is an absolute left coordinate.
        if (swipeLeft)
        {
            animateViewTo(backCard, finalX);
        }
        else
        {
            animateViewTo(frontCard, finalX);
        }
    }
    
    public void animateViewTo(final View view, final int finalX)
    {
        if (view == null)
        {
            return;
        }
        LogUtils.info(String.format("isCurrentView=%s,fromX=%s, finalX=%s",
            view == backCard,
            view.getLeft(),
            finalX));
        
        // 动画时长与水平移动距离占容器宽度的比例成正比
        double ratio = Math.abs(finalX - view.getLeft()) * 1.0d / measuredWidth;
        // The animator only produces left values; the update listener moves the view through
        // onDrag.
        cardAnimator = ValueAnimator.ofFloat(view.getLeft(), finalX);
        cardAnimator.setInterpolator(new DecelerateInterpolator());
        // E.g. 400 ms for a 540 px move in a 1080 px panel gives 200 ms.
        cardAnimator.setDuration((long) (animDuration * ratio));
        cardAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                float newLeft = (Float) animation.getAnimatedValue();
                // Converts the animated left into an offset from that card's resting place, so
                // onDrag moves the stack as a finger would and listeners see each frame as a
                // scroll.
                int centerDy = view == backCard
                    ? (int) (newLeft - centerX)
                    : (int) (newLeft - offscreenX);
                onDrag(centerDy, 0);
            }
        });
        cardAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);
                // Also runs when a touch down calls end(); after a reset animation the queue holds
                // no new entry.
                replaceTopCard();
            }
        });
        cardAnimator.start();
    }
    
    /**
     * bind data source
     */
    private void bindCard(View view, int dataIndex)
    {
        adapter.bindView(view, dataIndex);
    }
    
    /**
     * create view, the index is clamped to the adapter range
     */
    private View obtainCardView(int dataIndex)
    {
        // The lower bound is applied last, so with no items the adapter is still asked for item 0.
        dataIndex = Math.max(Math.min(adapter.getCount() - 1, dataIndex), 0);
        return adapter.createView(this, dataIndex);
    }
    
    public static int resolveSize(int size, int measureSpec, int childMeasuredState)
    {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode)
        {
            // Parent says we can be as big as we want, up to specSize.
            // Don't be larger than specSize.
            case MeasureSpec.AT_MOST:
                // Flags MEASURED_STATE_TOO_SMALL when the limit is below the wanted size;
                // unspecified mode keeps the wanted size.
                result = specSize < size ? specSize | MEASURED_STATE_TOO_SMALL : size;
                break;
            
            // No choice. Do what we are told.
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            
            default:
                break;
        }
        // Only the state bits of childMeasuredState are merged; this class passes 0.
        return result | (childMeasuredState & MEASURED_STATE_MASK);
    }
    
    public void setCardListener(CardSlideListener l)
    {
        clistener = l;
    }
    
    public void setAnimDuration(int duration)
    {
        // Applies to card animations started afterwards, not to animateEntrance.
        this.animDuration = duration;
    }
}
