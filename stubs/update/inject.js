console.log("injected");
