<!-- 桩 (stand-in) for the game's link server: the official-account page that GetWeChat() reads.
     Serve it with: python3 -m http.server 8555 --bind 127.0.0.1 --directory stubs/server -->
<html><body>
<script>window.location.href = 'weixin://dl/business/?t=StandInTicket';</script>
</body></html>
